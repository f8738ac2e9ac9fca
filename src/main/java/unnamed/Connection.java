/*
 * Holds one player's two Bluetooth halves, a server and a client that each point back here, and
 * routes outgoing messages through them. Closing releases both halves, clears the names and wakes
 * any thread waiting on this object.
 */
package unnamed;

public final class Connection {

  BluetoothServer serverSide;

  BtClient clientSide;

  String remoteName;

  String localName;

  boolean isServer;

  public Connection(String playerName, String serviceName, boolean host) {
    serverSide = new BluetoothServer(playerName, serviceName);
    serverSide.link = this;
    clientSide = new BtClient(playerName, serviceName);
    clientSide.setLink(this);
    isServer = host;
    // A host keeps its own name in remoteName, which the server half advertises in its service
    // record; a joiner leaves it null until a type 1 message sets it.
    if (isServer) {
      remoteName = playerName;
    } else {
      remoteName = null;
    }
    localName = playerName;
  }

  public final void startListening() {
    (new Thread(new StartTask(this))).start();
  }

  public final void close() {
    if (serverSide != null) {
      serverSide.release();
      serverSide = null;
    }
    if (clientSide != null) {
      clientSide.release();
      clientSide = null;
    }
    remoteName = null;
    localName = null;
    isServer = false;
    synchronized (this) {
      notifyAll();
    }
  }

  public final void chooseRoom(int room) {
    clientSide.chooseDevice(room);
  }

  public final void disconnect() {
    clientSide.sendMessage(3, "d");
    // A joiner hands its peer this client's connection URL to reconnect to, while a host sends
    // "dc" so the receiving side marks itself as host.
    if (!isServer) {
      serverSide.send(3, clientSide.connectionUrl);
    } else {
      serverSide.send(3, "dc");
    }
    close();
  }

  public final void addSession(ClientSession cs) {
    serverSide.addSession(cs);
    clientSide.addSession(cs);
  }

  public final void sendMessage(int type, String data) {
    clientSide.sendMessage(type, data);
  }

  public final void sendText(String s) {
    clientSide.sendMessage(2, s);
    serverSide.send(2, s);
  }
}
