/*
 * Keeps the session given to its constructor and, run on its own thread, sleeps before writing
 * pending false. An interrupted sleep is printed, and the flag is still cleared.
 */
package unnamed;

final class ResetFlagTask
    implements Runnable{

    public final void run()
    {
        try
        {
            Thread.sleep(2000L);
        }
        catch(InterruptedException interruptedexception)
        {
            interruptedexception.printStackTrace();
        }
        session.pending = false;
    }

    /**
     * The session's pending flag is cleared after 2 s.
     */
    ResetFlagTask(ClientSession session)
    {
        this.session = session;
    }

    private final ClientSession session;
}
