/*
 * Stand-in for the view accessors that Kotlin's Android extensions (a Gradle-only compiler plugin)
 * generate for the layout activity_player: each finds its view by id in the activity.
 */
package kotlinx.android.synthetic.main.activity_player

import android.app.Activity
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.galmetra.cloudtask.R

val Activity.ivClose: View
    get() = findViewById<View>(R.id.ivClose)!!

val Activity.animationView: LottieAnimationView
    get() = findViewById<LottieAnimationView>(R.id.animationView)!!
