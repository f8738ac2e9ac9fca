/*
 * Base for the Bluetooth threads, holding the local device shared by all instances, the service
 * name to search for, a link and a list of client sessions. Its handlers pass one string to every
 * registered session: the control word "<OK>" makes each session send an ENTER command with its
 * player name, broadcast delivers a line, and receiveLine collects discovered names until "<END>".
 * release empties and drops the session list and clears the service name.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.UUID;

public class BluetoothThread extends Thread{
	/**服务UUID*/
	static final UUID serviceUuid = new UUID("E0E0C0C0A0A000808070605040302010", false);
	/**本地蓝牙设备*/
	static LocalDevice localDevice;
	/** 要查找的服务名 */
	String serviceName;
	Connection link;
	/**
	 * Filled through addSession and read by every handler; after release it is null.
	 */
	private Vector sessions;
	 
	public BluetoothThread(String playerName, String serviceName)
	{
		// localDevice is static, so it is fetched and made discoverable once and then shared until
		// the server side's release() clears it.
		if(localDevice == null){
			try {
				localDevice = LocalDevice.getLocalDevice();
				//设备是否可被探测
				localDevice.setDiscoverable(DiscoveryAgent.GIAC);
			} catch (BluetoothStateException bluetoothstateexception) {
				// Without a radio the sessions are still kept: a search then ends with no rooms.
			}
		}
		this.link = null;
		this.serviceName = serviceName;
		this.sessions = new Vector();
	}
	
	public void release(){
		if(this.sessions != null){
			this.sessions.removeAllElements();
			this.sessions = null;
		}
		this.serviceName = null;
	}
	
	public final void addSession(ClientSession clientsession)
	{
		this.sessions.addElement(clientsession);
	}
	
	protected final void handleControl(String s)
	{
		ClientSession clientsession;
		for(Enumeration enumeration = this.sessions.elements(); enumeration.hasMoreElements();)
		{
			clientsession = (ClientSession)enumeration.nextElement();
			// Only "<OK>" has an effect; other control words such as "FAIL" pass through with no
			// action.
			if(s.equals("<OK>"))
				clientsession.sendCommand("ENTER:" + clientsession.getPlayerName());
		}
	}
	
	protected final void broadcast(String s)
	{
		ClientSession clientsession;
		for(Enumeration enumeration = this.sessions.elements(); enumeration.hasMoreElements();)
		{
			clientsession = (ClientSession)enumeration.nextElement();
			clientsession.deliver(s);
		}
	}
	
	protected final void receiveLine(String s)
	{
		ClientSession clientsession;
		for(Enumeration enumeration = this.sessions.elements(); enumeration.hasMoreElements();)
		{
			clientsession = (ClientSession)enumeration.nextElement();
			// A session collects names only while it neither ignores discovery nor has seen
			// "<END>". After "<END>", later lines are dropped for that session.
			if(!clientsession.ignoreDiscovery && !clientsession.discoveryDone)
			{
				if(s.equals("<END>"))
					clientsession.discoveryDone = true;
				else
					clientsession.discoveredNames.addElement(s);
			}
		}
	}
	
	 
	public final void drainSessions(String s)
	{
		for(Enumeration enumeration = this.sessions.elements(); enumeration.hasMoreElements();)
			enumeration.nextElement();
	}
}
