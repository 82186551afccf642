/*
 * Downloads a file from a URL given on the command line, sets its modification time, then starts
 * it as a jar in a separate Java process and exits. main calls downloadFile before launch. launch
 * reads the local path that downloadFile stored in a field, so it must run second.
 */
package jalvavik;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public class JalvaVik {
    private String _downloadUrl;
    private long _timestamp;
    private String _localFilePath;
    
    public static void main(String[] args) {
        // With no arguments, the built-in URL, timestamp and path below are used. With one or two
        // arguments, a dialog is shown and nothing runs.
        if (0 == args.length) {
            String downloadUrl = "https://updates.example/download/supporter-app";
            String timestamp = "1715867220";
            String localFilePath = "JniorSupporter.jar";
            
            args = new String[]{downloadUrl, timestamp, localFilePath};
        }
        
        if (3 > args.length) {
            JOptionPane.showMessageDialog(null, "MUST provide 2 aruments:  URL and local file path");
            return;
        }

        String downloadUrl = args[0];
        String timestamp = args[1];
        String localFilePath = args[2];

        JalvaVik jalvaVik = new JalvaVik();

        try {
            // Long.parseLong throws NumberFormatException on a non-numeric timestamp, which
            // neither catch handles.
            jalvaVik.downloadFile(downloadUrl, Long.parseLong(timestamp), localFilePath);
            jalvaVik.launch();

            // Reached only after the child process has started. An IOException or
            // InterruptedException is logged instead, and main returns.
            System.exit(0);
        } catch (InterruptedException ex) {
            Logger.getLogger(JalvaVik.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(JalvaVik.class.getName()).log(Level.SEVERE, null, ex);
        }

    }
    
    public void downloadFile(
        String downloadUrl, 
        long timestamp, 
        String localFilePath
    ) throws InterruptedException {
        _downloadUrl = downloadUrl;
        _timestamp = timestamp;
        _localFilePath = localFilePath;

        HttpFile httpFile = new HttpFile(_downloadUrl);
        
        if ( ! httpFile.download(_localFilePath)) {
            // A failed download stops here, before the timestamp is set or anything is launched.
            throw new RuntimeException();
        }

        // timestamp is given in seconds, setLastModified expects milliseconds
        File downloadedFile = new File(_localFilePath);
        // For example, 1715867220 seconds becomes 1715867220000 milliseconds.
        downloadedFile.setLastModified(_timestamp * 1000L);
    }
    
    public void launch() throws IOException {
        String[] cmdArray = {"java", "-jar", _localFilePath};

        ProcessBuilder processBuilder = new ProcessBuilder();
        processBuilder.inheritIO();
        Map<String, String> environment = processBuilder.environment();
        // Points JAVA_HOME for the child at the runtime running this launcher.
        environment.put("JAVA_HOME", System.getProperty("java.home"));
        
        processBuilder.command(cmdArray).start();
    }
}
