/*
 * Empty subclass of the AndroidX FileProvider, giving it its own class name.
 */
package expo.modules.appstudiovoiceshare

import androidx.core.content.FileProvider

class VoiceShareFileProvider : FileProvider()
