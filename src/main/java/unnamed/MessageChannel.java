/*
 * Wraps one Bluetooth stream connection as a channel of messages, each an int type followed by a
 * UTF string. run loops on its own thread, reading messages and dispatching them by type. Type 0
 * is handled only for a server owner and forwarded through the client half, and 1 sets the remote
 * name. Type 2 chat is relayed to the link's other half, 3 carries disconnect and reconnect
 * control, and any other type closes the channel. send writes one message and flushes, and close
 * drops the owner and shuts the streams.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.StreamConnection;

public final class MessageChannel implements Runnable {

  private BluetoothThread owner;
  private StreamConnection connection;
  private DataInputStream input;
  private DataOutputStream output;
  private boolean open;

  public MessageChannel(BluetoothThread owner1, StreamConnection streamconnection) {
    connection = streamconnection;
    try {
      input = streamconnection.openDataInputStream();
      output = connection.openDataOutputStream();
      owner = owner1;
      open = true;
    } catch (IOException ioexception) {
      input = null;
      output = null;
      owner = null;
      open = false;
    }
  }

  @Override
  public final void run() {
    String data;
    while (open) {
      int type;
      try {
        type = input.readInt();
        data = input.readUTF();
      } catch (IOException ioexception) {
        // A read failure, such as the peer closing, ends the loop without calling close.
        return;
      }
      switch (type) {
        default:
          close();
          return;
        case 0:
          if (owner instanceof BluetoothServer) {
            owner.receiveLine(data);
            owner.link.sendMessage(0, data);
          }
          continue;
        case 1:
          // The link is locked so notify can wake a thread waiting on it for the remote name.
          synchronized (owner.link) {
            owner.link.remoteName = data;
            owner.link.notify();
          }
          continue;
        case 2:
          owner.broadcast(data);
          if (owner instanceof BtClient) {
            owner.link.serverSide.send(2, data);
          } else {
            owner.link.sendMessage(2, data);
          }
          continue;
        case 3:
          if (data.equals("d")) {
            BluetoothServer server = (BluetoothServer) owner;
            if (server.channel != null) {
              server.channel.close();
              server.channel = null;
            }
            server.advertiseAndAccept();
          } else if (data.equals("dc")) {
            owner.link.isServer = true;
            owner.link.clientSide.release();
          } else {
            ((BtClient) owner).reconnect(data);
          }
          continue;
      }
    }
  }

  public final boolean send(int type, String data) {
    if (output == null) {
      return false;
    }
    try {
      output.writeInt(type);
      output.writeUTF(data);
      output.flush();
      return true;
    } catch (IOException ioexception) {
      close();
    }
    return false;
  }

  public final void close() {
    owner = null;
    open = false;
    if (input != null) {
      try {
        input.close();
        input = null;
      } catch (IOException ex) {
      }
    }
    if (output != null) {
      try {
        output.close();
        output = null;
      } catch (IOException ex) {
      }
    }
    if (connection != null) {
      try {
        connection.close();
        connection = null;
      } catch (IOException ioexception) {
      }
    }
  }
}
