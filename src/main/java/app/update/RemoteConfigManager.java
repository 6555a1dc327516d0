package app.update;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

/**
 * Process wide Remote Config access that fetches at most about once per interval and fans results
 * out to listeners by tag.
 */
public class RemoteConfigManager {
    private static RemoteConfigManager instance;
    private final HashMap<Integer, ConfigListener> listeners = new HashMap<>();
    private FirebaseRemoteConfig remoteConfig;
    private long lastFetchTime = 0;
    private boolean isFetching = false;

    private RemoteConfigManager() {
        initRemoteConfig();
    }

    /**
     * Double checked creation; the field is not volatile.
     */
    public static RemoteConfigManager getInstance() {
        if (instance == null)
            synchronized (RemoteConfigManager.class) {
                if (instance == null) {
                    instance = new RemoteConfigManager();
                }
            }
        return instance;
    }

    /**
     * Info: Gets the time of the most recent successful fetch.
     * Return: The timestamp in millis since epoch of the last successful fetch, -1 if the Remote Config instance hasn't fetched.
     */

    private long getLastFetchTime() {
       if(remoteConfig!=null)
        return remoteConfig
                .getInfo()
                .getFetchTimeMillis();
        return -1;
    }

    private void initRemoteConfig() {
        //Init remote config settings
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();
        // Minimum fetch interval of 3600, given to Remote Config in seconds.
        builder.setMinimumFetchIntervalInSeconds(3600);
        FirebaseRemoteConfigSettings configSettings = builder.build();
        remoteConfig.setConfigSettingsAsync(configSettings);
    }

    private boolean hasCachedValues() {
        return remoteConfig != null && remoteConfig.getAll().size() > 0;
    }

    private boolean hasFetchTimestamp() {
        return getLastFetchTime() > -1;
    }

    /**
     * First call always fetches; afterwards once the 3600 seconds of the fetch interval have passed.
     */
    private boolean shouldFetch() {
        if (lastFetchTime == 0) {
            return true;
        }
        long timeElapsed = (System.currentTimeMillis() - lastFetchTime);
        return timeElapsed > 3600 * 1000;
    }

    /**
     * Info: Adds a listener which will be called on every fetch result.
     * @param tag: Key of the listener
     * @param listener: Class object which will be called on every fetch result
     */

    public RemoteConfigManager addListener(final int tag, final ConfigListener listener) {

        if (listener != null) {
            synchronized (listeners) {
                listeners.put(tag, listener);
            }
        }
        return this;
    }

    /**
     * Info:
     * Notifies the listeners about the fetch result.
     */

    public void notifyListeners(String result) {
        try {
            // Checking the size of the listeners
            if (listeners.size() > 0) {
                // Iterating through each of the listeners
                // and calling the callback method
                for (Map.Entry<Integer, ConfigListener> entry : listeners.entrySet()) {
                    ConfigListener listener = entry.getValue();
                    if (listener != null) {
                        listener.onConfigResult(result);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the config when due, otherwise registers the listener
     * or answers it from the cached values.
     */
    public void requestConfig(int tag, ConfigListener listener) {
        if (shouldFetch()) {
            addListener(tag, listener);
            fetchRemoteConfig();
        } else if (isFetching) {
            addListener(tag, listener);
        } else if (hasFetchTimestamp() && hasCachedValues()) {
            addListener(tag, listener);
            // A cached answer goes to the caller alone, before this tag is removed.
            if (listener != null) listener.onConfigResult("success");
            removeListener(tag);
        }
    }

    public String getString(String id) {
        if(remoteConfig!=null)
        return remoteConfig.getString(id);
        return null;
    }

    /**
     * Removes the listener
     */
    public void removeListener(int tag) {
        ConfigListener listener = listeners.get(tag);
        if (listener != null) {
            synchronized (listeners) {
                listeners.remove(tag);
            }
        }
    }

    /**
     * The flag keeps a second call from starting a parallel fetch; lastFetchTime is set at start,
     * not on success.
     */
    public void fetchRemoteConfig() {
        if (!isFetching) {
            isFetching = true;
            lastFetchTime = System.currentTimeMillis();
            remoteConfig.fetchAndActivate()
                    .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(Task<Boolean> task) {
                            // The completion result decides success or failure; the failure
                            // listener only logs, so each listener hears once.
                            isFetching = false;
                            notifyListeners(task.isSuccessful() ? "success" : "failure");
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception exception) {
                            exception.printStackTrace();
                        }
                    });
        }
    }

    public interface ConfigListener {
        void onConfigResult(String result);
    }
}
