/*
 * Sends one text line, by default request=stop, to a TCP port on the loopback address; arguments
 * may override port, connect timeout and message.
 */
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public class StopAgent {
  public static void main(String[] args) {
    try {
      int port = 1946;
      if (args.length > 0)
      {
        port = Integer.parseInt(args[0]);
      }
      // Milliseconds for connect; zero waits indefinitely.
      int timeout = 5000;
      if (args.length > 1)
      {
        timeout = Integer.parseInt(args[1]);
      }
      String request = "request=stop";
      if (args.length > 2)
      {
        request = args[2];
      }
      InetAddress host = InetAddress.getByName("127.0.0.1");
      InetSocketAddress address = new InetSocketAddress(host, port);
      Socket socket = new Socket();
      socket.connect(address, timeout);
      OutputStreamWriter out = new OutputStreamWriter(socket.getOutputStream());
      out.write(request);
      out.write("\r\n");
      out.close();
    } catch (Exception e)
    {
      // A non-numeric argument or refused connection ends with exit status 1.
      e.printStackTrace();
      System.exit(1);
    }
  }
}
