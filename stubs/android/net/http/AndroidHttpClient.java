// Stand-in for android.net.http.AndroidHttpClient (removed from the Android SDK, absent from
// android-all 35): a closable Apache HttpClient 4 client with the given user agent that, like the
// original, does not follow redirects. Built as a DefaultHttpClient: HttpClientBuilder would load the
// SSL socket factory, which clashes with the stripped org.apache.http classes android-all holds.
package android.net.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;

public final class AndroidHttpClient {

    private final DefaultHttpClient client;

    private AndroidHttpClient(String userAgent) {
        client = new DefaultHttpClient();
        client.getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
        client.getParams().setBooleanParameter(ClientPNames.HANDLE_REDIRECTS, false);
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        return new AndroidHttpClient(userAgent);
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        return client.execute(request);
    }

    public void close() {
        client.getConnectionManager().shutdown();
    }
}
