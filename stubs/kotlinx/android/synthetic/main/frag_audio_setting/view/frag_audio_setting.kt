// STAND-IN for Kotlin Android Extensions' synthetic view properties of layout frag_audio_setting
// (the kotlin-android-extensions compiler plugin is gone from Kotlin 2.x). Same package and names, so `import kotlinx.android.synthetic.main.frag_audio_setting.view.*`
// compiles unchanged: one property per id of res/layout/frag_audio_setting.xml (and its included
// header), typed as the layout's view class.
package kotlinx.android.synthetic.main.frag_audio_setting.view

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import com.galsaza.omnia.R
import com.galsaza.view.custom_view.TitleTextView

/**
 * Through !!, a property throws NullPointerException at once when the view holds no such id,
 * whereas Kotlin Android Extensions gives back null there as a platform-typed value, so its
 * failure comes only where the view is used.
 */
val View.vheader: RelativeLayout get() = findViewById<RelativeLayout>(R.id.vheader)!!
val View.vback: Button get() = findViewById<Button>(R.id.vback)!!
val View.vtitle: TitleTextView get() = findViewById<TitleTextView>(R.id.vtitle)!!
val View.vlayout: LinearLayout get() = findViewById<LinearLayout>(R.id.vlayout)!!
val View.vlayout1: RelativeLayout get() = findViewById<RelativeLayout>(R.id.vlayout1)!!
val View.vlayout2: RelativeLayout get() = findViewById<RelativeLayout>(R.id.vlayout2)!!
val View.vlayout3: RelativeLayout get() = findViewById<RelativeLayout>(R.id.vlayout3)!!
val View.vlayout4: RelativeLayout get() = findViewById<RelativeLayout>(R.id.vlayout4)!!
val View.vlayout5: RelativeLayout get() = findViewById<RelativeLayout>(R.id.vlayout5)!!
val View.vlayout6: RelativeLayout get() = findViewById<RelativeLayout>(R.id.vlayout6)!!
val View.tv_lab1: TextView get() = findViewById<TextView>(R.id.tv_lab1)!!
val View.onOff: Switch get() = findViewById<Switch>(R.id.onOff)!!
val View.tv_desc1: TextView get() = findViewById<TextView>(R.id.tv_desc1)!!
val View.tv_desc2: TextView get() = findViewById<TextView>(R.id.tv_desc2)!!
val View.vtxt1: TextView get() = findViewById<TextView>(R.id.vtxt1)!!
val View.vtxt2: TextView get() = findViewById<TextView>(R.id.vtxt2)!!
val View.vtxt3: TextView get() = findViewById<TextView>(R.id.vtxt3)!!
val View.vtxt4: TextView get() = findViewById<TextView>(R.id.vtxt4)!!
val View.vtxt5: TextView get() = findViewById<TextView>(R.id.vtxt5)!!
val View.vtxt6: TextView get() = findViewById<TextView>(R.id.vtxt6)!!
val View.tv_more1: TextView get() = findViewById<TextView>(R.id.tv_more1)!!
val View.tv_more2: TextView get() = findViewById<TextView>(R.id.tv_more2)!!
val View.tv_more4: TextView get() = findViewById<TextView>(R.id.tv_more4)!!
val View.tv_more5: TextView get() = findViewById<TextView>(R.id.tv_more5)!!
val View.tv_more6: TextView get() = findViewById<TextView>(R.id.tv_more6)!!
val View.vmore1: ImageView get() = findViewById<ImageView>(R.id.vmore1)!!
val View.vmore2: ImageView get() = findViewById<ImageView>(R.id.vmore2)!!
val View.vmore3: ImageView get() = findViewById<ImageView>(R.id.vmore3)!!
val View.vmore4: ImageView get() = findViewById<ImageView>(R.id.vmore4)!!
val View.vmore5: ImageView get() = findViewById<ImageView>(R.id.vmore5)!!
val View.vmore6: ImageView get() = findViewById<ImageView>(R.id.vmore6)!!
val View.vtips: ImageView get() = findViewById<ImageView>(R.id.vtips)!!
val View.vtips5: ImageView get() = findViewById<ImageView>(R.id.vtips5)!!
