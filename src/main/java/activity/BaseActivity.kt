package activity

import androidx.appcompat.app.AppCompatActivity

/**
 * The base of the app's plain screens, such as the web page screen.
 */
open class BaseActivity : AppCompatActivity()
