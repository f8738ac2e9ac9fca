/*
 * Client side of the Bluetooth link. Its thread runs an inquiry for nearby devices, then searches
 * each device in turn for the service UUID and keeps the records whose name attribute equals
 * serviceName. The discovery callbacks fill the lists and set done flags under this object's
 * monitor, and run waits on that monitor between steps. After the search it sends "<END>" to the
 * sessions, waits for chooseDevice, then opens a stream connection, starts a MessageChannel thread
 * and sends the local name. reconnect retries channel numbers near a known URL, and release closes
 * the stream, empties the lists and wakes the waiting thread.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DataElement;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

public final class BtClient extends BluetoothThread
    implements DiscoveryListener
{

    public BtClient(String s, String s1)
    {
        super(s, s1);
        // Both done flags start true, so run starts a fresh inquiry and the first device's service
        // search begins at once.
        serviceSearchDone = true;
        inquiryDone = true;
        stream = null;
        currentRecord = null;
        connectionUrl = null;
        chosenIndex = -1;
        devices = new Vector();
        foundRecords = new Vector();
    }

    public final void setLink(Connection link)
    {
        this.link = link;
    }

    public final void run()
    {
        if(inquiryDone)
        {
            inquiryDone = false;
            try
            {
                // Results arrive through deviceDiscovered and inquiryCompleted, which the
                // Bluetooth stack calls on its own thread. A null localDevice shows up here as the
                // caught NullPointerException.
                localDevice.getDiscoveryAgent().startInquiry(DiscoveryAgent.GIAC, this);
            }
            catch(NullPointerException nullpointerexception)
            {
                // Setting the flag here and when the radio refuses the search keeps the wait below
                // from blocking when no search was started.
                synchronized(this)
                {
                    inquiryDone = true;
                    notify();
                }
            }
            catch(BluetoothStateException bluetoothstateexception)
            {
                inquiryDone = true;
            }
        }
        // The flag is checked under the same lock that inquiryCompleted takes, so a completion
        // that comes before wait() is seen through the flag. If the flag is still false after
        // waking, release did the waking and the thread ends.
        synchronized(this)
        {
            if(!inquiryDone)
                try
                {
                    wait();
                }
                catch(InterruptedException interruptedexception)
                {
                    return;
                }
            if(!inquiryDone)
                return;
        }
        // 逐个设备搜索服务
        deviceIndex = 0;
        while(deviceIndex < devices.size())
        {
            RemoteDevice remotedevice = (RemoteDevice)devices.elementAt(deviceIndex);
            if(serviceSearchDone)
            {
                serviceSearchDone = false;
                // Attribute 256 is compared with serviceName in servicesDiscovered, and attribute
                // 258 is passed on to the sessions as a name.
                int ai[] = {
                    256, 258
                };
                try
                {
                    localDevice.getDiscoveryAgent().searchServices(ai, serviceUuids, remotedevice, this);
                }
                catch(NullPointerException nullpointerexception1)
                {
                    synchronized(this)
                    {
                        serviceSearchDone = true;
                        notify();
                    }
                }
                catch(BluetoothStateException bluetoothstateexception1)
                {
                    serviceSearchDone = true;
                }
            }
            synchronized(this)
            {
                if(!serviceSearchDone)
                    try
                    {
                        wait();
                    }
                    catch(InterruptedException interruptedexception1)
                    {
                        return;
                    }
                if(!serviceSearchDone)
                    return;
            }
            // Devices are searched one at a time: the next search starts only after
            // serviceSearchCompleted, or an error, sets the flag.
            deviceIndex++;
        }
        // "<END>" marks the end of the name list for sessions that are still collecting.
        receiveLine("<END>");
        // With no matching record there is nothing to choose from, so the thread ends.
        if(foundRecords.size() == 0)
            return;
        // 等待 chooseDevice 选定服务后连接，失败则继续等待
        while(true)
        {
            // chosenIndex is -1 while nothing is chosen. chooseDevice replaces it and notifies, while
            // release() leaves it at -1 so the thread exits. A choice made before the wait is kept.
            synchronized(this)
            {
                if(chosenIndex == -1)
                    try
                    {
                        wait();
                    }
                    catch(InterruptedException interruptedexception2)
                    {
                        return;
                    }
                if(chosenIndex == -1)
                    return;
                deviceIndex = chosenIndex;
                chosenIndex = -1;
            }
            // From here on, deviceIndex is a position in foundRecords, the value given to
            // chooseDevice.
            currentRecord = (ServiceRecord)foundRecords.elementAt(deviceIndex);
            try
            {
                // Security argument 0 asks for no authentication or encryption, and false means
                // this side need not be master.
                StreamConnection streamconnection = (StreamConnection)Connector.open(currentRecord.getConnectionURL(0, false));
                stream = new MessageChannel(this, streamconnection);
                (new Thread(stream)).start();
                // The reader thread is already running when the local name goes out as the first
                // message, with type 0.
                stream.send(0, link.localName);
                connectionUrl = currentRecord.getConnectionURL(0, false);
                handleControl("<OK>");
                return;
            }
            catch(IOException ioexception)
            {
                // The sessions get "FAIL", which handleControl ignores, and the loop goes back to
                // waiting for another choice.
                handleControl("FAIL");
            }
        }
    }

    /**
     * Refuses while a service search is still running. Otherwise it stores the index and wakes run
     * under the lock.
     */
    public final boolean chooseDevice(int i)
    {
        if(!serviceSearchDone)
            return false;
        synchronized(this)
        {
            chosenIndex = i;
            notify();
        }
        return true;
    }

    /**
     * s must contain ';' with the channel number between the last ':' before it and that ';'.
     * Example: a URL ending ":5;master=false" gives l = 5, and channels 0 through 9 are tried in
     * order.
     */
    public final void reconnect(String s)
    {
        if(stream != null)
        {
            stream.close();
            stream = null;
        }
        int i = s.indexOf(";");
        int j = s.substring(0, i).lastIndexOf(':');
        int l = Integer.parseInt(s.substring(j + 1, i));
        try
        {
            Thread.sleep(3000L);
        }
        catch(InterruptedException interruptedexception) { }
        // 在原端口附近逐个尝试重连
        int i1 = -5;
        // Ten attempts with offsets -5 to 4. An IllegalArgumentException, such as one for a
        // negative channel, or an IOException moves on to the next offset.
        while(i1 < 5)
        {
            String s1 = s.substring(0, j + 1);
            String s2 = s1 + (l + i1) + s.substring(i);
            try
            {
                drainSessions(s2);
                StreamConnection streamconnection = (StreamConnection)Connector.open(s2);
                stream = new MessageChannel(this, streamconnection);
                (new Thread(stream)).start();
                connectionUrl = s2;
                handleControl("reconnect over");
                return;
            }
            catch(IllegalArgumentException illegalargumentexception)
            {
                i1++;
            }
            catch(IOException ioexception)
            {
                i1++;
            }
        }
        // After every attempt fails, the link is switched to server and this client frees its
        // resources.
        link.isServer = true;
        release();
    }

    /**
     * Messages sent before a connection exists, or after release, are dropped.
     */
    public final void sendMessage(int i, String s)
    {
        if(stream == null)
        {
            return;
        } else
        {
            stream.send(i, s);
            return;
        }
    }

    public final void deviceDiscovered(RemoteDevice remotedevice, DeviceClass deviceclass)
    {
        // Every device found is kept, whatever its class; the service search filters them later.
        devices.addElement(remotedevice);
    }

    public final void servicesDiscovered(int i, ServiceRecord aservicerecord[])
    {
        for(int j = 0; j < aservicerecord.length; j++)
        {
            DataElement dataelement = aservicerecord[j].getAttributeValue(256);
            // Attribute 256 must be a String equal to serviceName. Only the first match
            // in each batch is kept.
            if(dataelement != null && dataelement.getDataType() == DataElement.STRING
                    && ((String)dataelement.getValue()).equals(serviceName))
            {
                foundRecords.addElement(aservicerecord[j]);
                DataElement providerElement = aservicerecord[j].getAttributeValue(258);
                if(providerElement != null && providerElement.getDataType() == DataElement.STRING)
                {
                    // The 258 string goes to receiveLine, so sessions still collecting add it to
                    // their names.
                    receiveLine((String)providerElement.getValue());
                }
                return;
            }
        }
    }

    public final void serviceSearchCompleted(int i, int j)
    {
        synchronized(this)
        {
            // Set and notify under the monitor to match run's check-then-wait.
            serviceSearchDone = true;
            notify();
        }
    }

    public final void inquiryCompleted(int i)
    {
        synchronized(this)
        {
            inquiryDone = true;
            notify();
        }
    }

    /**
     * Calls the base release first, then closes the stream and drops both lists. notifyAll wakes
     * run from any of its waits with the flags unchanged, so run returns.
     */
    public final void release()
    {
        super.release();
        if(stream != null)
        {
            stream.close();
            stream = null;
        }
        if(devices != null)
        {
            devices.removeAllElements();
            devices = null;
        }
        if(foundRecords != null)
        {
            foundRecords.removeAllElements();
            foundRecords = null;
        }
        synchronized(this)
        {
            notifyAll();
        }
    }

    private static UUID serviceUuids[] = {
        serviceUuid
    };
    private boolean serviceSearchDone;
    private boolean inquiryDone;
    private MessageChannel stream;
    private Vector devices;
    private Vector foundRecords;
    private ServiceRecord currentRecord;
    String connectionUrl;
    private int deviceIndex;
    private int chosenIndex;

}
