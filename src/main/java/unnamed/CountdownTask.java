/*
 * Counts a popup's delayMillis down by one second after each sleep and hides the popup once the
 * count reaches zero or less. It always sleeps at least once: 2500 ms runs three times (1500, 500,
 * -500).
 */
package unnamed;

final class CountdownTask
    implements Runnable{

    public final void run()
    {
        do{
            try
            {
                Thread.sleep(1000L);
            }
            catch(InterruptedException interruptedexception)
            {
                interruptedexception.printStackTrace();
            }
            popup.delayMillis -= 1000L;
        } while(popup.delayMillis > 0L);
        popup.visible = false;
    }

    CountdownTask(Popup popup)
    {
        this.popup = popup;
    }

    private final Popup popup;
}
