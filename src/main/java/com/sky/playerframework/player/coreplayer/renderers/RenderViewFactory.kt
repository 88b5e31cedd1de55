package com.sky.playerframework.player.coreplayer.renderers

import android.content.Context
import android.os.Build
import android.os.Handler
import android.widget.FrameLayout
import com.sky.playerframework.player.coreplayer.NexPlayerWrapper

internal class RenderViewFactory {
    companion object {
        private val TAG = "SPF_PLAYER ${RenderViewFactory::class.java.simpleName}"

        /**
         * Provide instance of [SkyVideoRendererInterface] implementation. This method is responsible to provide suitable implementation,
         * based on the device model that we are running on.
         * @param [context] [Context] required by [SkyVideoRenderer].
         * @param [player] [NexPlayerWrapper] instance.
         * @param [handler] [Handler] passed on to the chosen implementation.
         * @param [layoutParams] instance of [FrameLayout.LayoutParams] passed on to the chosen implementation.
         * @param [nexVideoRendererWrapper] [NexVideoRendererWrapper] instance used in case device is blacklisted.
         * @param [nexVideoRenderArgs] renderer flag passed on to the chosen implementation.
         * @param [useResizing] describe if the video surface will be resized or not.
         * @param [requestFocus] describe if the video surface will have a focus or not.
         * @return [SkyVideoRendererInterface] implementation that can render video to player Surface.
         */
        @JvmStatic
        fun createRenderView(
            context: Context?,
            player: NexPlayerWrapper?,
            handler: Handler?,
            layoutParams: FrameLayout.LayoutParams?,
            nexVideoRendererWrapper: NexVideoRendererWrapper,
            nexVideoRenderArgs: Boolean,
            useResizing: Boolean,
            requestFocus: Boolean
        ): SkyVideoRendererInterface {
            // The device model alone decides which renderer is used.
            val deviceModel = Build.MODEL
            val viewRenderInterface: SkyVideoRendererInterface

            // On listed models the caller's wrapper instance is set up and returned itself, so the
            // caller's object is changed and shared rather than copied.
            if (NexVideoRendererDevices.isBlacklisted(deviceModel)) {
                nexVideoRendererWrapper.setup(player, handler, layoutParams, nexVideoRenderArgs, useResizing, requestFocus)
                viewRenderInterface = nexVideoRendererWrapper
            } else {
                // Otherwise a new renderer is built on every call, and the passed wrapper is
                // neither set up nor used; context is only needed on this path.
                viewRenderInterface = SkyVideoRenderer(context, player, handler, layoutParams, nexVideoRenderArgs, useResizing, requestFocus)
            }

            return viewRenderInterface
        }
    }
}
