/*
 * Collects OpenGL driver details once per run. It obtains an EGL wrapper, makes it current, reads
 * several strings through the query provider and reports them to the sink as a GlInfoRecord
 * stamped with the clock's millisecond time. The previous context is restored after the queries
 * even if they fail, and the wrapper is then closed. A GlException at either stage is logged
 * rather than thrown.
 */
package com.belrorix.camerakit.internal;

import java.util.concurrent.TimeUnit;

public final
class DiagnosticsRecordCollector  implements Runnable {
   public final LastModifiedSupplier eglProvider;
   public final ExtensionListener queryProvider;
   public final EventSink reporter;
   public final TimeProvider clock;

   public DiagnosticsRecordCollector(LastModifiedSupplier eglProvider, ExtensionListener queryProvider, EventSink reporter, TimeProvider clock) {
      this.eglProvider = eglProvider;
      this.queryProvider = queryProvider;
      this.reporter = reporter;
      this.clock = clock;
   }

   @Override
   public final void run() {
      EglResource egl = null;
      try {
         // Keeps the catch below legal even if GlException is checked; the EGL calls may throw it undeclared.
         if (false) {
            throw (GlException)null;
         }
         Object eglObject = this.eglProvider.get();
         // egl is assigned before makeCurrent so that the catch block below still has the wrapper
         // to close if a later step throws.
         egl = (EglResource)eglObject;
         ExtensionListener query = this.queryProvider;
         EventSink reporter = this.reporter;
         TimeProvider clock = this.clock;
         EglWrapper wrapper = (EglWrapper)(EglResource)eglObject;
         wrapper.makeCurrent();
         try {
            String version = (String)query.invoke(7938);
            String renderer = (String)query.invoke(7937);
            String vendor = (String)query.invoke(7936);
            String shadingLanguageVersion = (String)query.invoke(35724);
            String extensions = (String)query.invoke(7939);
            String secondLanguageVersion = (String)query.invoke(35724);
            reporter.report(new GlInfoRecord(version, renderer, vendor, secondLanguageVersion, shadingLanguageVersion, extensions, clock.now(TimeUnit.MILLISECONDS)));
         } finally {
            // Runs even when a query or the report throws, returning the thread to the context
            // that was current before makeCurrent.
            EglContexts.restore(wrapper.previousContext);
         }

         egl = (EglResource)eglObject;
         if (egl == null) {
            return;
         }
      } catch (GlException e) {
         Log2.INSTANCE.error("DiagnosticsRecordCollectors", e, "Failure while querying OpenGL info");
         // egl stays null only if obtaining or casting the wrapper failed, in which case there is
         // nothing to release.
         if (egl == null) {
            return;
         }
      }

      try {
         if (false) {
            throw (GlException)null;
         }
         ((EglWrapper)egl).close();
      } catch (GlException e) {
         Log2.INSTANCE.error("DiagnosticsRecordCollectors", e, "Failure while releasing EGL wrapper");
      }

   }
}
