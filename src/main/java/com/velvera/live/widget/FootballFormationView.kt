/*
 * Draws both teams' line-ups on one pitch. It inflates a formation layout into itself after XML
 * inflation, then keeps references to each team's crest, name and formation labels. Each player
 * becomes a group of views inside the ConstraintLayout with id map. Player positions are given as
 * x from 0 to 100 across and y from 0 to 200 down the whole pitch, and are turned into constraint
 * biases. Away players are mirrored into the opposite half. addPlayer only appends views, so call
 * clear before drawing a new line-up.
 */
package com.velvera.live.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.res.ResourcesCompat
import com.velvera.base.util.load
import com.velvera.live.R
import com.velvera.live.entity.MatchFormation

class FootballFormationView : FrameLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )

    constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int
    ) : super(
        context, attrs, defStyleAttr, defStyleRes
    )

    /**
     * Keeps the width the parent allowed and sets the height to width × 280 / 142. For example,
     * 284 px wide gives 560 px tall.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val measuredWidth: Int = measuredWidth
        val measuredHeight = (measuredWidth / 142f * 280f).toInt()
        setMeasuredDimension(measuredWidth, measuredHeight)
        // super.onMeasure measured the child against the original spec, so it is measured again
        // here to fill the adjusted height. The child is null until onFinishInflate has run.
        formationView?.measure(
            makeMeasureSpec(measuredWidth, EXACTLY),
            makeMeasureSpec(measuredHeight, EXACTLY)
        )
    }


    /**
     * Created only in onFinishInflate, so this view must come from XML inflation for the setters
     * and player methods to have targets.
     */
    private var formationView: View? = null
    private var imgHome: ImageView? = null
    private var tvHome: TextView? = null
    private var tvHomeFomation: TextView? = null
    private var imgAway: ImageView? = null
    private var tvAway: TextView? = null
    private var tvAwayFormation: TextView? = null

    /**
     * Side length in pixels of every shirt icon. It is read once from the dp40 dimension.
     */
    private val clothSize by lazy {
        resources.getDimensionPixelSize(R.dimen.dp40)
    }

    /**
     * Semi-transparent grey used as the text shadow, so white labels stay readable on the pitch
     * image.
     */
    private val colorShadow by lazy {
        Color.parseColor("#8c484848")
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Inflated without attaching and then added, so the layout root keeps the params it was
        // inflated with.
        formationView = LayoutInflater.from(context).inflate(
            R.layout.layout_football_formation, this, false
        )
        addView(
            formationView
        )
        imgHome = formationView?.findViewById(R.id.imgHome)
        tvHome = formationView?.findViewById(R.id.tvHome)
        tvHomeFomation = formationView?.findViewById(R.id.tvHomeFormation)
        imgAway = formationView?.findViewById(R.id.imgAway)
        tvAway = formationView?.findViewById(R.id.tvAway)
        tvAwayFormation = formationView?.findViewById(R.id.tvAwayFormation)
        // In the layout preview, each side gets eleven sample players so a full pitch is visible.
        if (isInEditMode) {
            addHomePlayer("什琴斯尼", 1, 50, 10)
            addHomePlayer("弗拉博塔", 47, 20, 30)
            addHomePlayer("博努奇", 19, 40, 30)
            addHomePlayer("达尼洛", 13, 60, 30)
            addHomePlayer("鲁加尼", 24, 80, 30)
            addHomePlayer("达尼洛", 13, 40, 50)
            addHomePlayer("鲁加尼", 24, 60, 50)
            addHomePlayer("博努奇", 19, 30, 70)
            addHomePlayer("达尼洛", 13, 50, 70)
            addHomePlayer("鲁加尼", 24, 70, 70)
            addHomePlayer("达尼洛", 13, 50, 90)

            addAwayPlayer("福萨托", 63, 50, 10)
            addAwayPlayer("斯莫林", 6, 20, 30)
            addAwayPlayer("伊巴涅斯", 41, 40, 30)
            addAwayPlayer("法齐奥", 20, 60, 30)
            addAwayPlayer("法齐奥", 20, 80, 30)
            addAwayPlayer("斯莫林", 6, 40, 50)
            addAwayPlayer("伊巴涅斯", 41, 60, 50)
            addAwayPlayer("斯莫林", 6, 30, 70)
            addAwayPlayer("斯莫林", 6, 50, 70)
            addAwayPlayer("法齐奥", 20, 70, 70)
            addAwayPlayer("伊巴涅斯", 41, 50, 90)
        }
    }

    fun loadHome(home: String?) {
        imgHome?.load(home)
    }

    fun setHomeName(home: String?) {
        tvHome?.text = home
    }

    fun setHomeFormation(formation: String?) {
        tvHomeFomation?.text = formation
    }

    fun loadAway(home: String?) {
        imgAway?.load(home)
    }

    fun setAwayName(home: String?) {
        tvAway?.text = home
    }

    fun setAwayFormation(formation: String?) {
        tvAwayFormation?.text = formation
    }

    /**
     * Removes every child of map, which is all the player views. Redrawing without this would
     * stack new players on top of the old ones and repeat their hashed ids.
     */
    fun clear() {
        findViewById<ConstraintLayout>(R.id.map).removeAllViews()
    }

    fun addHomePlayer(player: MatchFormation.Player?) {
        // A null player is skipped silently.
        player ?: return
        addHomePlayer(player.name, player.shirtNumber, player.x, player.y)
    }

    /**
     * Home coordinates are used as given. In the preview data, home y values stay below 100, which
     * keeps them in the upper half.
     */
    fun addHomePlayer(
        name: String?,
        number: Int,
        x: Int,
        y: Int
    ) {
        //主场球员战袍
        addPlayer(name, number, R.mipmap.ic_football_formation_cloth_home_red, x, y)
    }

    fun addAwayPlayer(player: MatchFormation.Player?) {
        player ?: return
        addAwayPlayer(player.name, player.shirtNumber, player.x, player.y)
    }

    /**
     * Mirrors the position through the pitch centre. For example, x 20, y 30 becomes x 80, y 170.
     */
    fun addAwayPlayer(
        name: String?,
        number: Int,
        x: Int,
        y: Int
    ) {
        //客场球员战袍，坐标镜像到对面半场
        addPlayer(
            name,
            number,
            R.mipmap.ic_football_formation_cloth_away_lan,
            100 - x,
            200 - y
        )
    }

    //添加球员
    fun addPlayer(
        name: String?,
        number: Int,
        cloth: Int,
        x: Int,
        y: Int
    ) {
        // Each id hashes a prefix plus every argument, so a player's four views get different ids
        // that the constraints below can point to. Identical calls produce identical ids.
        val centerId = ("centerId" + name + number + cloth + x + y).hashCode()
        val clothId = ("clothId" + name + number + cloth + x + y).hashCode()
        val numberId = ("numberId" + name + number + cloth + x + y).hashCode()
        val nameId = ("nameId" + name + number + cloth + x + y).hashCode()
        val typeFace: Typeface? = ResourcesCompat.getFont(context, R.font.din)
        // A 1×1 anchor marks the player's spot. The biases are x/100 across and y/200 down; for
        // example, x 50, y 10 gives 0.5 and 0.05.
        findViewById<ConstraintLayout>(R.id.map).addView(View(context).apply {
            id = centerId
        }, ConstraintLayout.LayoutParams(1, 1).apply {
            startToStart = ConstraintSet.PARENT_ID
            topToTop = ConstraintSet.PARENT_ID
            bottomToBottom = ConstraintSet.PARENT_ID
            endToEnd = ConstraintSet.PARENT_ID
            verticalBias = y / 200f
            horizontalBias = x / 100f
        })
        // The shirt is centred on the anchor, so the anchor point is the middle of the icon.
        findViewById<ConstraintLayout>(R.id.map).addView(ImageView(context).apply {
            id = clothId
            setImageResource(cloth)
        }, ConstraintLayout.LayoutParams(clothSize, clothSize).apply {
            startToStart = centerId
            endToEnd = centerId
            topToTop = centerId
            bottomToBottom = centerId
        })
        findViewById<ConstraintLayout>(R.id.map).addView(TextView(context).apply {
            id = numberId
            // A shirt number of zero or below leaves the shirt blank.
            text = if (number > 0) number.toString() else ""
            setTextSize(12f)
            setTextColor(Color.WHITE)
            setTypeface(typeFace)
            setShadowLayer(3f, 0f, 1f, colorShadow)
        }, ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            // The number is centred on the shirt icon.
            startToStart = clothId
            endToEnd = clothId
            topToTop = clothId
            bottomToBottom = clothId
        })
        // Players without a name get no name label.
        if (!name.isNullOrEmpty()) {
            findViewById<ConstraintLayout>(R.id.map).addView(TextView(context).apply {
                id = nameId
                // Names longer than seven characters break after the sixth. For example, an
                // eight-character name becomes six characters, then two on the next line. A
                // seven-character name stays on one line.
                text =
                    if (name.length > 7)(name.substring(0, 6) + "\n" + name.substring(6)) else name
                setTextSize(8f)
                setTextColor(Color.WHITE)
                gravity = Gravity.CENTER
                setShadowLayer(3f, 0f, 1f, colorShadow)
            }, 0, ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                startToStart = clothId
                endToEnd = clothId
                topToBottom = clothId
            })
        }

    }

}
