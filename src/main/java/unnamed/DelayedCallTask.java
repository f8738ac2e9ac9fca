/*
 * Sleeps two seconds on the thread that runs it, then calls proceed on the shared game canvas.
 */
package unnamed;

final class DelayedCallTask
    implements Runnable{

    public final void run()
    {
        try
        {
            Thread.sleep(2000L);
        }
        catch(InterruptedException exception)
        {
            exception.printStackTrace();
        }
        Game.gameCanvas.proceed();
    }


}
