/*
 * Abstract AppCompatActivity subclass with no members of its own.
 */
package app.modules;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {
}
