/*
 * Reacts to the lifecycle events of one attempt of a retrying call: onHeaders, onMessage, onReady
 * and onClose each read or update the shared RetryingStream, guarding its state with call.lock.
 * Callbacks meant for the application are queued as tasks on the call's SyncContext and drained,
 * while commit tasks, transparent retries and scheduled retries run on the call's executors.
 * onClose decides whether the closed attempt is retried transparently, hedged again, retried after
 * a backoff, or committed and reported; onHeaders commits the attempt and refills the retry
 * throttle when it wins.
 */
package com.belrorix.camerakit.internal;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

public final class RetriableStreamListener implements StreamListener {
   /**
    * The retrying call whose lock, state, counters and policies every callback here reads or
    * changes.
    */
   public final RetryingStream call;
   /**
    * The attempt this listener reports for; comparing it with state.winningSubstream decides
    * whether its events are delivered.
    */
   public final Substream attempt;
   private static final boolean $assertionsDisabled;

   static {
      // the assertion check in onClose is always skipped
      $assertionsDisabled = true;
   }

   public RetriableStreamListener(RetryingStream call, Substream attempt) {
      this.call = call;
      this.attempt = attempt;
   }

   @Override
   public final void onClose(RpcStatus status, RpcProgress progress, HeaderKeys trailers) {
      // The close is recorded in the call state and its status code in the insight entries before
      // any decision, under the lock all listeners of this call share.
      synchronized(this.call.lock) {
         RetryingStream stream = this.call;
         stream.state = stream.state.substreamClosed(this.attempt);
         InsightCollector insight = this.call.closedSubstreamsInsight;
         insight.entries.add(String.valueOf(status.code));
      }

      // This branch runs only when the counter held Integer.MIN_VALUE + 1 before the decrement;
      // the close is then handed to the SyncContext as a CloseListenerTask and nothing else in
      // this method runs.
      if(this.call.inFlightSubstreams.decrementAndGet() == Integer.MIN_VALUE) {
         if(!$assertionsDisabled && this.call.savedCloseStatus == null) {
            throw new AssertionError();
         }

         SyncContext context = this.call.syncContext;
         CloseListenerTask closeTask = new CloseListenerTask(this);
         context.queue.add((Runnable)Preconditions2.checkNotNull(closeTask, "runnable is null"));
         context.drain();
         return;
      }

      // An attempt that overflowed its buffer is never retried here: it is committed and, if it is
      // the winner, closes the call with its own status.
      Substream substream = this.attempt;
      if(substream.bufferLimitExceeded) {
         CommitTask commitTask = this.call.commit(substream);
         if(commitTask != null) {
            this.call.callExecutor.execute(commitTask);
         }

         if(this.call.state.winningSubstream == this.attempt) {
            this.call.closeListener(status, progress, trailers);
            return;
         }
      } else {
         // Transparent retries are counted across the call; the 1001st MISCARRIED close commits
         // the attempt, and a winning attempt closes with INTERNAL while keeping the original
         // cause.
         if(progress == RpcProgress.MISCARRIED && this.call.transparentRetryCount.incrementAndGet() > 1000) {
            CommitTask commitTask = this.call.commit(this.attempt);
            if(commitTask != null) {
               this.call.callExecutor.execute(commitTask);
            }

            if(this.call.state.winningSubstream == this.attempt) {
               RpcStatus tooManyRetries = RpcStatus.INTERNAL.withDescription("Too many transparent retries. Might be a bug in gRPC").withCause(status.getCause());
               this.call.closeListener(tooManyRetries, progress, trailers);
               return;
            }
         } else {
            // Retry decisions are made only while no attempt has won; otherwise control drops to
            // the commit at the end.
            if(this.call.state.winningSubstream == null) {
               // Because && binds tighter than ||, MISCARRIED always qualifies for a transparent
               // retry, while REFUSED qualifies only for the close that flips
               // noMoreTransparentRetry from false to true, so at most one REFUSED close per call
               // is retried this way.
               if(progress == RpcProgress.MISCARRIED || progress == RpcProgress.REFUSED && this.call.noMoreTransparentRetry.compareAndSet(false, true)) {
                  // A transparent retry keeps the same previousAttempts count; a null substream
                  // ends the close handling without committing.
                  Substream retry = this.call.createSubstream(this.attempt.previousAttempts, true);
                  if(retry == null) {
                     return;
                  }

                  // When hedging, the new substream takes this attempt's place among the active
                  // hedges.
                  if(this.call.hedging) {
                     synchronized(this.call.lock) {
                        RetryingStream stream = this.call;
                        stream.state = stream.state.replaceActiveHedge(this.attempt, retry);
                     }
                  }

                  this.call.callExecutor.execute(new TransparentRetryTask(this, retry));
                  return;
               }

               // A DROPPED close is neither retried nor hedged further; hedging is frozen and the
               // attempt falls through to commit.
               if(progress == RpcProgress.DROPPED) {
                  if(this.call.hedging) {
                     this.call.freezeHedging();
                  }
               } else {
                  // Any other close ends transparent retries for the call before the policy-based
                  // decision below.
                  this.call.noMoreTransparentRetry.set(true);
                  Integer pushback = null;
                  if(this.call.hedging) {
                     // A pushback trailer that fails to parse becomes -1, the same as any negative
                     // pushback.
                     String pushbackValue = (String)trailers.get(RetryingStream.PUSHBACK_KEY);
                     if(pushbackValue != null) {
                        try {
                           pushback = Integer.valueOf(pushbackValue);
                        } catch (NumberFormatException e) {
                           pushback = -1;
                        }
                     }

                     boolean nonFatal = this.call.hedgingPolicy.nonFatalStatusCodes.contains(status.code);
                     boolean throttled;
                     // Tokens are taken only when a throttle exists and the status is non-fatal or
                     // the pushback is negative.
                     if(this.call.throttle != null && (nonFatal || pushback != null && pushback.intValue() < 0)) {
                        RetryThrottle throttle = this.call.throttle;
                        boolean aboveThreshold;
                        // take tokens from the throttle for a failed attempt
                        while(true) {
                           int tokens = throttle.tokenCount.get();
                           if(tokens != 0) {
                              // Each failure subtracts 1000 tokens, floored at 0, repeating the
                              // CAS on contention; the attempt is unthrottled only if the
                              // remainder stays above threshold, e.g. 5000 tokens with threshold
                              // 2000 leaves 4000 and is allowed, while 2500 leaves 1500 and is
                              // throttled, as is an empty bucket.
                              int remaining = tokens - 1000;
                              if(!throttle.tokenCount.compareAndSet(tokens, Math.max(remaining, 0))) {
                                 continue;
                              }

                              if(remaining > throttle.threshold) {
                                 aboveThreshold = true;
                                 break;
                              }
                           }

                           aboveThreshold = false;
                           break;
                        }

                        throttled = !aboveThreshold;
                     } else {
                        throttled = false;
                     }

                     // A positive pushback is reset to 0 when the status is non-fatal, unthrottled
                     // and not OK.
                     if(nonFatal && !throttled && !status.isOk() && pushback != null && pushback.intValue() > 0) {
                        pushback = 0;
                     }

                     boolean hedgeAgain = nonFatal && !throttled;
                     if(hedgeAgain) {
                        RetryingStream.applyHedgingPushback(this.call, pushback);
                     }

                     // The attempt always leaves the active hedges; if it may hedge again and more
                     // hedges are possible or still running, the method returns without committing
                     // this attempt.
                     synchronized(this.call.lock) {
                        RetryingStream stream = this.call;
                        stream.state = stream.state.removeActiveHedge(this.attempt);
                        if(hedgeAgain) {
                           if(this.call.hasPotentialHedging(this.call.state) || !this.call.state.activeHedges.isEmpty()) {
                              return;
                           }
                        }
                     }
                  } else {
                     RetryPolicy policy = this.call.retryPolicy;
                     long backoffNanos = 0L;
                     RetryDecision decision;
                     // Without a retry policy the decision is simply not to retry.
                     if(policy == null) {
                        decision = new RetryDecision(0L, false);
                     } else {
                        boolean retryable = policy.retryableStatusCodes.contains(status.code);
                        String pushbackValue = (String)trailers.get(RetryingStream.PUSHBACK_KEY);
                        if(pushbackValue != null) {
                           try {
                              pushback = Integer.valueOf(pushbackValue);
                           } catch (NumberFormatException e) {
                              pushback = -1;
                           }
                        }

                        boolean throttled;
                        // Same token deduction as in the hedging branch, gated by retryable
                        // instead of non-fatal.
                        if(this.call.throttle != null && (retryable || pushback != null && pushback.intValue() < 0)) {
                           RetryThrottle throttle = this.call.throttle;
                           boolean aboveThreshold;
                           // take tokens from the throttle for a failed attempt
                           while(true) {
                              int tokens = throttle.tokenCount.get();
                              if(tokens != 0) {
                                 int remaining = tokens - 1000;
                                 if(!throttle.tokenCount.compareAndSet(tokens, Math.max(remaining, 0))) {
                                    continue;
                                 }

                                 if(remaining > throttle.threshold) {
                                    aboveThreshold = true;
                                    break;
                                 }
                              }

                              aboveThreshold = false;
                              break;
                           }

                           throttled = !aboveThreshold;
                        } else {
                           throttled = false;
                        }

                        boolean shouldRetry;
                        // maxAttempts counts this attempt: with maxAttempts 3, an attempt with
                        // previousAttempts 1 may retry (3 > 2), but one with previousAttempts 2
                        // may not.
                        if(this.call.retryPolicy.maxAttempts > this.attempt.previousAttempts + 1 && !throttled) {
                           // With no pushback, only retryable codes retry.
                           if(pushback == null) {
                              if(!retryable) {
                                 shouldRetry = false;
                              } else {
                                 double interval = this.call.nextBackoffIntervalNanos;
                                 // The delay is uniform in [0, interval), and the next interval
                                 // grows by backoffMultiplier up to maxBackoffNanos: interval 100
                                 // ms, multiplier 2, max 150 ms gives a delay under 100 ms and a
                                 // next interval of 150 ms.
                                 backoffNanos = (long)(RetryingStream.RANDOM.nextDouble() * interval);
                                 RetryingStream stream = this.call;
                                 double currentInterval = stream.nextBackoffIntervalNanos;
                                 RetryPolicy currentPolicy = stream.retryPolicy;
                                 stream.nextBackoffIntervalNanos = Math.min((long)(currentInterval * currentPolicy.backoffMultiplier), currentPolicy.maxBackoffNanos);
                                 shouldRetry = true;
                              }
                           } else if(pushback.intValue() < 0) {
                              shouldRetry = false;
                           } else {
                              // A non-negative pushback sets the delay in milliseconds and resets
                              // the backoff interval, and it retries even a status not listed as
                              // retryable.
                              backoffNanos = TimeUnit.MILLISECONDS.toNanos(pushback.intValue());
                              RetryingStream stream = this.call;
                              stream.nextBackoffIntervalNanos = stream.retryPolicy.initialBackoffNanos;
                              shouldRetry = true;
                           }
                        } else {
                           shouldRetry = false;
                        }

                        decision = new RetryDecision(backoffNanos, shouldRetry);
                     }

                     if(decision.shouldRetry) {
                        // The retry counts one more previous attempt and is not transparent; a
                        // null substream ends the close handling.
                        Substream retry = this.call.createSubstream(this.attempt.previousAttempts + 1, false);
                        if(retry == null) {
                           return;
                        }

                        RetryingStream stream;
                        ScheduledRetryHandle retryHandle;
                        // The handle is stored on the call under the lock, and the scheduled
                        // future is attached to it only after the lock is released.
                        synchronized(this.call.lock) {
                           stream = this.call;
                           retryHandle = new ScheduledRetryHandle(stream.lock);
                           stream.scheduledRetry = retryHandle;
                        }

                        retryHandle.setFuture(stream.scheduledExecutor.schedule(new RetryAttemptTask(this, retryHandle, retry), decision.backoffNanos, TimeUnit.NANOSECONDS));
                        return;
                     }
                  }
               }
            }

            // Each path that neither retries nor returns ends here: the attempt is committed, any
            // commit task runs on the call executor, and the close is reported only if this
            // attempt won.
            CommitTask commitTask = this.call.commit(this.attempt);
            if(commitTask != null) {
               this.call.callExecutor.execute(commitTask);
            }

            if(this.call.state.winningSubstream == this.attempt) {
               this.call.closeListener(status, progress, trailers);
            }
         }
      }
   }

   @Override
   public final void onHeaders(HeaderKeys headers) {
      // Retried attempts get the previous-attempts header replaced with their own count; first
      // attempts leave it untouched.
      if(this.attempt.previousAttempts > 0) {
         Header attemptsKey = RetryingStream.PREVIOUS_ATTEMPTS_KEY;
         headers.removeAll(attemptsKey);
         attemptsKey = RetryingStream.PREVIOUS_ATTEMPTS_KEY;
         headers.put(attemptsKey, String.valueOf(this.attempt.previousAttempts));
      }

      // Receiving headers commits this attempt.
      CommitTask commitTask = this.call.commit(this.attempt);
      if(commitTask != null) {
         this.call.callExecutor.execute(commitTask);
      }

      if(this.call.state.winningSubstream == this.attempt) {
         RetryThrottle throttle = this.call.throttle;
         if(throttle != null) {
            // give tokens back to the throttle, up to its maximum
            int tokens;
            // A full bucket skips the CAS; otherwise the CAS repeats under contention, e.g. 9500
            // tokens with ratio 1000 and max 10000 become 10000.
            do {
               tokens = throttle.tokenCount.get();
               if(tokens == throttle.maxTokens) {
                  break;
               }
            } while(!throttle.tokenCount.compareAndSet(tokens, Math.min(throttle.tokenRatio + tokens, throttle.maxTokens)));
         }

         // Headers reach the application only from the winning attempt, through the SyncContext
         // queue.
         SyncContext context = this.call.syncContext;
         HeadersTask headersTask = new HeadersTask(this, headers);
         context.queue.add((Runnable)Preconditions2.checkNotNull(headersTask, "runnable is null"));
         context.drain();
      }

   }

   @Override
   public final void onMessage(StreamHolder producer) {
      StreamState state = this.call.state;
      // Requires a winner to be set in the state snapshot read just above.
      Preconditions2.checkState("Headers should be received prior to messages.", state.winningSubstream != null);
      // A losing attempt drains its producer, closing each stream quietly until next() returns
      // null, so its messages are discarded.
      if(state.winningSubstream != this.attempt) {
         Logger logger = UriParser.logger;
         while(true) {
            InputStream message = producer.next();
            if(message == null) {
               return;
            }

            UriParser.closeQuietly(message);
         }
      } else {
         // The winner's producer is passed whole to a MessagesTask on the SyncContext.
         SyncContext context = this.call.syncContext;
         MessagesTask messagesTask = new MessagesTask(this, producer);
         context.queue.add((Runnable)Preconditions2.checkNotNull(messagesTask, "runnable is null"));
         context.drain();
      }
   }

   @Override
   public final void onReady() {
      // Readiness is forwarded only when the call as a whole reports ready.
      if(this.call.isReady()) {
         SyncContext context = this.call.syncContext;
         ReadyTask readyTask = new ReadyTask(this);
         context.queue.add((Runnable)Preconditions2.checkNotNull(readyTask, "runnable is null"));
         context.drain();
      }
   }
}
