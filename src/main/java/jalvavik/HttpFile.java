package jalvavik;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HttpFile {
    private final String _url;

    public HttpFile(String url) {
        _url = url;
    }

    public boolean download(String localFilePath) throws InterruptedException {
        try {
            HttpClient client = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build();
            HttpRequest request = HttpRequest.newBuilder(URI.create(_url)).build();
            HttpResponse<byte[]> response = client.send(request, HttpResponse.BodyHandlers.ofByteArray());
            if (200 != response.statusCode()) {
                return false;
            }
            Files.write(Paths.get(localFilePath), response.body());
            return true;
        } catch (IOException ex) {
            Logger.getLogger(HttpFile.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }
}
