/*
 * Bundles several separate factory and codec hooks in one class. It builds ViewModels by
 * reflection on a no-argument constructor, looks up Cipher instances, and wraps a
 * ComponentDependency in a RegisteredComponent. It also points a MediaMetadataRetriever at an
 * asset's byte range and writes a GIF drawable's raw bytes to a file. These methods share no
 * instance state: each depends only on its arguments and casts them to the types it expects, so an
 * argument of the wrong type fails with ClassCastException. The companion adds a mutable static
 * slot and a factory that checks a style resource's insets.
 */
package app.agreement

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.graphics.Rect
import android.media.MediaMetadataRetriever
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import components.ComponentContainer
import components.ComponentFactory
import dependency.ComponentDependency
import encoding.Options
import encoding.ResourceEncoder
import gif.GifDrawable
import gif.GifFrameLoader
import io.sentry.config.Preconditions
import java.io.File
import java.io.IOException
import java.security.NoSuchAlgorithmException
import java.security.Provider
import javax.crypto.Cipher
import javax.crypto.NoSuchPaddingException
import kotlin.reflect.KClass
import logging.Logs
import material.MaterialResources
import registry.RegisteredComponent
import resource.Resource
import security.EngineFactory
import shape.AbsoluteCornerSize
import shape.ShapeAppearanceModel
import styles.Styleables
import util.ByteBuffers
import video.MediaInitializer

open class ViewModelFactory :
  EngineFactory,
  ViewModelProvider.Factory,
  ComponentFactory,
  MediaInitializer,
  ResourceEncoder {

  /**
   * Converts the KClass to its Java class and follows the Java overload, which in turn ignores the
   * extras.
   */
  override fun <T : ViewModel> create(modelClass: KClass<T>, extras: CreationExtras): T =
    create(modelClass.java, extras)

  override fun <T : ViewModel> create(modelClass: Class<T>): T {
    try {
      // Needs a constructor with no parameters. getDeclaredConstructor also finds a non-public
      // one, but calling it then fails with IllegalAccessException.
      return modelClass.getDeclaredConstructor().newInstance()
    } catch (e: NoSuchMethodException) {
      // All three reflection failures are rethrown as RuntimeException with the class named in the
      // message. An exception thrown inside the constructor itself is not caught here.
      throw RuntimeException("Cannot create an instance of $modelClass", e)
    } catch (e: InstantiationException) {
      throw RuntimeException("Cannot create an instance of $modelClass", e)
    } catch (e: IllegalAccessException) {
      throw RuntimeException("Cannot create an instance of $modelClass", e)
    }
  }

  /**
   * The extras are dropped, so every ViewModel built here comes from its no-argument constructor.
   */
  override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
    create(modelClass)

  @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class)
  override fun getInstance(algorithm: String, provider: Provider?): Any {
    // With a null provider, Cipher.getInstance searches the installed providers in preference
    // order. Otherwise the lookup is tied to the given provider.
    if (provider == null) {
      return Cipher.getInstance(algorithm)
    }
    return Cipher.getInstance(algorithm, provider)
  }

  /**
   * The container must hold a ComponentDependency under that class key, or the cast fails.
   */
  override fun create(container: ComponentContainer): Any =
    RegisteredComponent(container.get(ComponentDependency::class.java) as ComponentDependency)

  override fun initializeRetriever(retriever: MediaMetadataRetriever, data: Any) {
    // data must be an AssetFileDescriptor. Passing its start offset and length limits reading to
    // the asset's range inside a possibly larger file.
    val descriptor = data as AssetFileDescriptor
    retriever.setDataSource(descriptor.fileDescriptor, descriptor.startOffset, descriptor.length)
  }

  override fun encode(data: Any, file: File, options: Options): Boolean {
    // Unwraps the Resource to a GifDrawable and then reaches the decoder's data through the frame
    // loader. Each cast fails if a different type is stored there.
    val drawable = (data as Resource).get() as GifDrawable
    return try {
      // asReadOnlyBuffer gives a view with its own position, so writing the file does not move the
      // decoder's buffer position.
      ByteBuffers.writeToFile((drawable.state.frameLoader as GifFrameLoader).decoder.data.asReadOnlyBuffer(), file)
      true
    } catch (e: IOException) {
      // Only an IOException is caught, and it is logged only when the GifEncoder tag is loggable
      // at WARN. Both cases report failure by returning false.
      if (Log.isLoggable("GifEncoder", Log.WARN)) {
        Logs.warn("GifEncoder", "Failed to encode GIF drawable data", e)
      }
      false
    }
  }

  /**
   * The same strategy value is returned whatever options are given.
   */
  override fun getEncodeStrategy(options: Options): Int = 1

  companion object {
    @JvmField
    var instance: ViewModelFactory? = null

    // Reads the calendar item style attributes and requires non-negative insets.
    @JvmStatic
    fun fromStyleResId(context: Context, styleResId: Int): ViewModelFactory {
      // A style id of 0 is rejected before any attribute is read.
      Preconditions.checkArgument("Cannot create a CalendarItemStyle with a styleResId of 0", styleResId != 0)
      val a = context.obtainStyledAttributes(styleResId, Styleables.CalendarItem)
      val r = Rect()

      // Attribute indexes 0, 2, 1 and 3 fill left, top, right and bottom in that order, and each
      // defaults to 0 when unset.
      r.left = a.getDimensionPixelOffset(0, 0)
      r.top = a.getDimensionPixelOffset(2, 0)
      r.right = a.getDimensionPixelOffset(1, 0)
      r.bottom = a.getDimensionPixelOffset(3, 0)

      MaterialResources.getColorStateList(context, a, 4)
      MaterialResources.getColorStateList(context, a, 9)
      MaterialResources.getColorStateList(context, a, 7)
      a.getDimensionPixelSize(8, 0)

      ShapeAppearanceModel.builder(
        context,
        a.getResourceId(5, 0),
        a.getResourceId(6, 0),
        AbsoluteCornerSize(0)
      ).build()
      // recycle must come after the last read from the TypedArray. The inset checks below use only
      // the Rect copied out before it.
      a.recycle()
      val style = ViewModelFactory()
      // A negative inset fails these checks, so the caller gets no instance.
      Preconditions.checkArgumentNonnegative(r.left)
      Preconditions.checkArgumentNonnegative(r.top)
      Preconditions.checkArgumentNonnegative(r.right)
      Preconditions.checkArgumentNonnegative(r.bottom)
      return style
    }
  }
}
