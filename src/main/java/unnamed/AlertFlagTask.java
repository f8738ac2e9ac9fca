/*
 * Sets the human seat's tip flag, sleeps 1.5 seconds on the thread that runs it, then clears the
 * flag; an interrupt only cuts the wait short.
 */
package unnamed;

final class AlertFlagTask
    implements Runnable{

    public final void run()
    {
        Game.humanSeat.tipVisible = true;
        try
        {
            Thread.sleep(1500L);
        }
        catch(InterruptedException exception)
        {
            exception.printStackTrace();
        }
        Game.humanSeat.tipVisible = false;
    }


}
