package letest.punchang.retrofit;

/**
 * Retrofit endpoint interface MyApplication keeps; the app sends its requests through ConfigManager,
 * so no endpoint is declared here.
 */
public interface MyApiEndpointInterface {
}
