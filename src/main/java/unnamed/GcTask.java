/*
 * Timer task that asks the VM to collect garbage each time it fires.
 */
package unnamed;

import java.util.TimerTask;

final class GcTask extends TimerTask
{
	public final void run() {
            System.gc();
	}
}
