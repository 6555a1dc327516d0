/*
 * Runs the application's init once at launch, then opens MainActivity and finishes so that back
 * never returns here.
 */
package letest.punchang;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    MyApplication.getInstance().init();

    startActivity(new Intent(this, MainActivity.class));
    finish();
  }
}
