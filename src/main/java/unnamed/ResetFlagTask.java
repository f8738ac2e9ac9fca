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
     * Only the second session is kept, and its pending flag is cleared after 2 s.
     */
    ResetFlagTask(ClientSession clientsession, ClientSession clientsession1)
    {
        session = clientsession1;
    }

    private final ClientSession session;
}
