/*
 * Sets the left seat's tip flag, sleeps 1.5 seconds on the running thread, then clears it; an
 * interrupt only shortens the wait.
 */
package unnamed;

final class TipFlagTask
    implements Runnable{

    public final void run()
    {
        Game.leftSeat.tipVisible = true;
        try
        {
            Thread.sleep(1500L);
        }
        catch(InterruptedException exception)
        {
            exception.printStackTrace();
        }
        Game.leftSeat.tipVisible = false;
    }


}
