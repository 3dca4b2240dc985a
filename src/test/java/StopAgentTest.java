/*
 * Tests StopAgent by binding a loopback listener first, passing its port to main, then accepting
 * and reading everything sent until the agent closes its side.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import org.junit.Test;

public class StopAgentTest {
  // Runs StopAgent as "StopAgent <free loopback port><rest>"; returns the bytes that arrive.
  private static String received(String rest) throws Exception {
    try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
      // Without this timeout, accept would block forever if the agent never connects.
      server.setSoTimeout(5000);
      StopAgent.main((server.getLocalPort() + rest).split(" "));
      try (Socket socket = server.accept()) {
        return new String(socket.getInputStream().readAllBytes(), "US-ASCII");
      }
    }
  }

  @Test
  public void sendsDefaultRequest() throws Exception {
    assertEquals("request=stop\r\n", received(""));
  }

  @Test
  public void sendsChosenRequest() throws Exception {
    // The third argument replaces the default stop request in what is sent.
    assertEquals("request=status\r\n", received(" 2000 request=status"));
  }

  @Test
  public void failsOnRefusedConnection() throws Exception {
    // Binding and then closing gives a port with no listener, so the agent's connect is refused.
    ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
    String port = String.valueOf(server.getLocalPort());
    server.close();
    // Runs the agent in a child JVM so its exit code can be checked; the classpath is resolved
    // from the working directory.
    Process agent = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
        "target/classes", "StopAgent", port).start();
    String err = new String(agent.getErrorStream().readAllBytes());
    assertTrue(err.contains("java.net.ConnectException"));
    assertEquals(1, agent.waitFor());
  }
}
