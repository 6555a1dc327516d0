package letest.punchang;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import contentserver.ContentServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;

/** Test support: the content server stand-in serving its data.json with edited remote-config values. */
public final class TestServer {
    private TestServer() {
    }

    /**
     * Starts the server on data.json after the edit of its "remote_config" object, points the app at
     * it (AppHost.start) and has the remote-config stand-in fetch from it now rather than after its
     * fetch interval, since earlier tests of the process may have fetched other values.
     */
    public static ContentServer start(Consumer<JsonObject> editRemoteConfig) throws IOException {
        JsonObject data;
        try (Reader in = new InputStreamReader(ContentServer.class.getResourceAsStream("/contentserver/data.json"), UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        editRemoteConfig.accept(data.getAsJsonObject("remote_config"));
        Path file = Files.createTempFile("data", ".json");
        Files.write(file, data.toString().getBytes(UTF_8));
        System.setProperty("contentserver.data", file.toString());
        ContentServer server;
        try {
            server = ContentServer.start(0);
        } finally {
            System.clearProperty("contentserver.data");
        }
        AppHost.start("http://127.0.0.1:" + server.port() + "/");
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        Task<Boolean> fetched = config.fetch(0).onSuccessTask(unused -> config.activate());
        if (!AppHost.idleUntil(fetched::isSuccessful, 5000)) {
            throw new IllegalStateException("remote config not fetched from the content server");
        }
        return server;
    }
}
