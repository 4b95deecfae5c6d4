/*
 * Shows a one-off Lottie animation described by the CenterPopup passed in the intent under "item",
 * then closes itself. onCreate reads the extra and finishes at once if it cannot be read or is
 * null. It then wires the close button and animation taps, and starts an asynchronous load of the
 * composition from item.source behind a loading indicator. The activity ends on load failure, on
 * tapping the animation or close button, or when a non-looping animation finishes.
 */
package com.lordenor.wxrd.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Bundle
import android.view.View
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieListener
import com.orhanobut.logger.Logger
import com.lordenor.wxrd.bean.CenterPopup
import com.lordenor.wxrd.ui.WebViewFragment
import com.galmetra.cloudtask.R
import kotlinx.android.synthetic.main.activity_player.*

class PlayerActivity : MyActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player)
        // Declared outside the try so the null check, listeners and load below can use it.
        var item: CenterPopup? = null
        try {
            item = intent.getParcelableExtra("item")
        } catch (e: Exception) {
            this.finish()
            return
        }
        if (item == null) {
            finish()
            return
        }
        ivClose.setOnClickListener {
            finish()
        }
        // With repeatCount -1 the animation loops and onAnimationEnd does not fire, so the close
        // button is shown as the way out; with 0 it plays once and the end listener closes the
        // activity, so the button stays hidden.
        if (item.lottie_loop) {
            animationView.repeatCount = -1
            ivClose.visibility = View.VISIBLE
        } else {
            animationView.repeatCount = 0
            ivClose.visibility = View.INVISIBLE
        }
        // A tap opens item.url when it is present, then closes the player either way.
        animationView.setOnClickListener {
            if (item.url != null) {
                WebViewFragment.openFromJson(this@PlayerActivity, item.url)
            }
            finish()
        }
        // Closes the activity when playback stops, which for a single pass is right after it ends.
        animationView.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                finish()
                Logger.i("onAnimationEnd $animation")
            }
        })
        try {
            showLoading()
            // The load runs asynchronously: the success listener swaps the loading indicator for
            // the animation, and the failure listener finishes.
            LottieCompositionFactory.fromUrl(this, item.source)
                    .addListener(object : LottieListener<LottieComposition> {
                        override fun onResult(composition: LottieComposition) {
                            hideLoading()
                            if (item.lottie_loop) {
                                ivClose.visibility = View.VISIBLE
                            }
                            animationView.visibility = View.VISIBLE
                            animationView.setComposition(composition)
                            animationView.playAnimation()
                        }

                    }).addFailureListener(object : LottieListener<Throwable> {
                        override fun onResult(t: Throwable) {
                            hideLoading()
                            finish()
                            t.printStackTrace()
                        }

                    })
        } catch (e: Exception) {
            // Exceptions thrown while starting the load also close the activity.
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

    }

}
