package letest.punchang.utils;

/**
 * The word tables (other.ed, oten.en) hold encrypted blobs. Their decoding is hidden data of the
 * product and is deliberately not written here: decrypt always throws, and every reader in
 * DatabaseHelper catches the exception and goes on without the decoded words. Blobs of 4 bytes or
 * less (the shipped database leaves them empty or NULL) never reach this method.
 */
public class EncryptionUtils {
    public static byte[] decrypt(byte[] data) {
        throw new UnsupportedOperationException("encrypted word data is not decoded in this build");
    }
}
