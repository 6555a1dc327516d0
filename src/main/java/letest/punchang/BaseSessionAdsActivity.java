/*
 * An AppCompatActivity whose onStart only defers to the superclass.
 */
package letest.punchang;

public class BaseSessionAdsActivity extends androidx.appcompat.app.AppCompatActivity {
    @Override
    protected void onStart() {
        super.onStart();
    }
}
