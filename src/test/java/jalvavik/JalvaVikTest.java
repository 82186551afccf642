package jalvavik;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.jar.*;
import org.junit.Test;

public class JalvaVikTest {
    private static final File MARKER = new File("target/launched");

    // the served jar's main
    public static void main(String[] args) throws IOException {
        MARKER.createNewFile();
    }

    private static String serve(byte[] body) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/app.jar", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return "http://localhost:" + server.getAddress().getPort();
    }

    @Test
    public void downloadsStampsAndLaunchesTheJar() throws Exception {
        String manifest = "Manifest-Version: 1.0\nMain-Class: jalvavik.JalvaVikTest\nClass-Path: test-classes/\n";
        ByteArrayOutputStream jar = new ByteArrayOutputStream();
        new JarOutputStream(jar, new Manifest(new ByteArrayInputStream(manifest.getBytes()))).close();
        File file = new File("target/the app.jar");
        MARKER.delete();

        JalvaVik jalvaVik = new JalvaVik();
        jalvaVik.downloadFile(serve(jar.toByteArray()) + "/app.jar", 1715867220L, file.getPath());
        assertArrayEquals(jar.toByteArray(), Files.readAllBytes(file.toPath()));
        assertEquals(1715867220000L, file.lastModified());

        jalvaVik.launch();
        for (int i = 0; i < 100 && !MARKER.exists(); i++) {
            Thread.sleep(100);
        }
        assertTrue(MARKER.exists());
    }

    @Test
    public void missingJarThrowsAndWritesNothing() throws Exception {
        File file = new File("target/missing.jar");
        try {
            new JalvaVik().downloadFile(serve(null) + "/missing.jar", 0, file.getPath());
            fail();
        } catch (RuntimeException expected) {
            assertFalse(file.exists());
        }
    }

    @Test(expected = java.awt.HeadlessException.class)
    public void tooFewArgumentsShowTheDialog() {
        System.setProperty("java.awt.headless", "true");
        JalvaVik.main(new String[]{"http://localhost/app.jar", "0"});
    }

    @Test
    public void noArgumentsDownloadTheDefaults() {
        try {
            JalvaVik.main(new String[0]);
            fail();
        } catch (RuntimeException ex) {
            // the default host does not resolve here
            assertEquals(RuntimeException.class, ex.getClass());
        }
    }
}
