package unnamed;

import java.io.IOException;

import javax.bluetooth.DataElement;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.ServiceRegistrationException;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

public final class BluetoothServer extends BluetoothThread {

  private StreamConnectionNotifier notifier;

  MessageChannel channel;

  public BluetoothServer(String s, String s1) {
    super(s, s1);
    channel = null;
    notifier = null;
  }

  public final void run() {
    advertiseAndAccept();
  }

  /**
   * Accepts exactly one client per call. The notifier is closed after the accept, so a later
   * client needs this method to run again.
   */
  public final void advertiseAndAccept() {
    StringBuffer connectionString = new StringBuffer("btspp://localhost:");
    connectionString.append(serviceUuid.toString());
    connectionString.append(";name=").append(serviceName);
    try {
      notifier = (StreamConnectionNotifier) Connector.open(connectionString.toString());
    } catch (IOException ioexception) {
      return;
    }
    // On the hosting side remoteName was set to the local name in Connection.
    DataElement dataelement = new DataElement(DataElement.STRING, link.remoteName);
    ServiceRecord servicerecord = localDevice.getRecord(notifier);
    // Stores the name under attribute 0x0102 and republishes the record.
    servicerecord.setAttributeValue(258, dataelement);
    try {
      localDevice.updateRecord(servicerecord);
    } catch (ServiceRegistrationException serviceregistrationexception) {
      return;
    }
    // The URL asks for no authentication or encryption and does not require master role.
    drainSessions(servicerecord.getConnectionURL(0, false));
    try {
      // Blocks until a client connects.
      StreamConnection streamconnection = notifier.acceptAndOpen();
      notifier.close();
      notifier = null;
      channel = new MessageChannel(this, streamconnection);
      (new Thread(channel)).start();
      // The first message is type 1, carrying the name so the peer can set its link's remoteName.
      channel.send(1, link.remoteName);
    } catch (IOException ioexception1) {
      return;
    }
  }

  /**
   * Messages are silently dropped while no client is connected.
   */
  public final void send(int type, String data) {
    if (channel == null) {
      return;
    } else {
      channel.send(type, data);
      return;
    }
  }

  public final void release() {
    super.release();
    if (notifier != null) {
      try {
        notifier.close();
        notifier = null;
      } catch (IOException ignore) {
      }
    }
    if (channel != null) {
      channel.close();
      channel = null;
    }
    link = null;
    // The server side is released only when the whole link closes, so the client side's release
    // (the host left, or a reconnect failed) keeps the device this side advertises on. Clearing
    // the static device makes the next constructed thread fetch it again.
    localDevice = null;
  }
}
