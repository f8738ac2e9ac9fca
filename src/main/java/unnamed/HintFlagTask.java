/*
 * Sets the right seat's tip flag, sleeps 1.5 seconds on the running thread, then clears it; an
 * interrupt only shortens the wait.
 */
package unnamed;

final class HintFlagTask
    implements Runnable{

    public final void run()
    {
        Game.rightSeat.tipVisible = true;
        try
        {
            Thread.sleep(1500L);
        }
        catch(InterruptedException exception)
        {
            exception.printStackTrace();
        }
        Game.rightSeat.tipVisible = false;
    }


}
