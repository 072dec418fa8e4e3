/*
 * Wraps several platform constructors and one CoordinatorLayout call in static functions, so Java
 * and Kotlin callers reach RenderNode, ViewTranslationRequest.Builder, EditorBoundsInfo.Builder,
 * LineBreakConfig.Builder and BoringLayout through this one object. Each function forwards its
 * arguments unchanged and returns the result. No state is kept between calls, so they may come in
 * any order.
 */
package androidx.compose.ui.text.android

import android.content.Context
import android.content.res.TypedArray
import android.graphics.RenderNode
import android.graphics.text.LineBreakConfig
import android.text.BoringLayout
import android.text.Layout
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.autofill.AutofillId
import android.view.inputmethod.EditorBoundsInfo
import android.view.translation.ViewTranslationRequest
import androidx.coordinatorlayout.widget.CoordinatorLayout

object Paint29ExternalSyntheticApiModelOutline0 {
    @JvmStatic
    fun createRenderNode(name: String?): RenderNode {
        // The name is passed through as given, including null.
        return RenderNode(name)
    }

    @JvmStatic
    fun createViewTranslationRequestBuilder(autofillId: AutofillId, virtualId: Long): ViewTranslationRequest.Builder {
        // Every call returns a new builder, which the caller must finish and build.
        return ViewTranslationRequest.Builder(autofillId, virtualId);
    }

    @JvmStatic
    fun createEditorBoundsInfoBuilder(): EditorBoundsInfo.Builder {
        return EditorBoundsInfo.Builder();
    }

    @JvmStatic
    fun createLineBreakConfigBuilder(): LineBreakConfig.Builder {
        return LineBreakConfig.Builder();
    }

    // Intentionally empty.
    @JvmStatic
    fun noOp() {
    }

    /**
     * Arguments reach the BoringLayout constructor in the same order. A null ellipsize asks for no
     * truncation.
     */
    @JvmStatic
    fun createBoringLayout(text: CharSequence, paint: TextPaint, outerWidth: Int, align: Layout.Alignment, spacingMult: Float, spacingAdd: Float, metrics: BoringLayout.Metrics, includePad: Boolean, ellipsize: TextUtils.TruncateAt?, ellipsizedWidth: Int, useFallbackLineSpacing: Boolean): BoringLayout {
        return BoringLayout(text, paint, outerWidth, align, spacingMult, spacingAdd, metrics, includePad, ellipsize, ellipsizedWidth, useFallbackLineSpacing);
    }

    @JvmStatic
    fun saveAttributeDataForStyleable(coordinatorLayout: CoordinatorLayout, context: Context, attrs: IntArray, attributeSet: AttributeSet?, typedArray: TypedArray, defStyleAttr: Int, defStyleRes: Int) {
        // This function never recycles typedArray, so that stays the caller's job.
        coordinatorLayout.saveAttributeDataForStyleable(context, attrs, attributeSet, typedArray, defStyleAttr, defStyleRes);
    }
}
