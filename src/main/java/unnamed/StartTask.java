package unnamed;

final class StartTask
    implements Runnable{

    /**
     * A client starts its client side first and starts its server side only once the link is
     * notified with remoteName set. A server starts its server side at once.
     */
    public final void run()
    {
        if(!link.isServer)
        {
            link.clientSide.start();
            synchronized(link)
            {
                if(link.remoteName == null)
                    try
                    {
                        link.wait();
                    }
                    catch(InterruptedException interruptedexception) { }
                // If remoteName is still null after waking, the server side is never started.
                if(link.remoteName == null)
                    return;
            }
            link.serverSide.start();
            return;
        } else
        {
            link.serverSide.start();
            return;
        }
    }

    StartTask(Connection link)
    {
        this.link = link;
    }

    private final Connection link;
}
