/*
 * Runs a graph of task vertices on Rx schedulers. addVertex records edges under the graph lock and
 * refuses an edge when graph.hasPath already finds a path the other way. build wraps kickOff in an
 * observable: each subscription starts the runnable vertices, and each success moves its vertex
 * from PENDING to FINISHED before passing it to VertexFinishedHandler. The stream completes once
 * every vertex is FINISHED. Disposing it resets all vertices to WAITING and releases the shared
 * disposable container.
 */
package com.belrorix.camerakit.support.media.recording.internal

/**
 * Runs the tasks of a graph of vertices and completes the returned stream
 * once every vertex has finished.
 */
internal class DagMachine(
    val attributedCallsite: ActivityResultAttribution,
    val defaultScheduler: Scheduler,
) {
    /**
     * Maps each vertex to the set of vertices added with it in addVertex; it also serves as the
     * lock for all state checks and edge changes.
     */
    val graph = VertexGraph()

    fun build(): RxObservable<TaskVertex> {
        val compositeDisposable = DisposableContainer()
        // Every subscription to this observable shares the container created just above, and the
        // dispose hook hands that same container to ContainerReleaser.
        return RxObservable.create<TaskVertex> { emitter -> emitter.kickOff(compositeDisposable) }
            .doOnEach(RxFunctions.EMPTY_CONSUMER, DagFailureHandler(this, compositeDisposable), RxFunctions.EMPTY_ACTION)
            .doOnDispose {
                attributedCallsite.tags.first()
                // Resetting states and releasing the container under one lock keeps a task
                // completion, which also takes the graph lock, from running between the two steps.
                synchronized(graph) {
                    for (vertex in graph.edges.keys) {
                        // After this reset a task that finishes late fails the PENDING check in
                        // kickOff's success handler, so its completion is dropped.
                        vertex.state.set(TaskState.WAITING)
                    }
                    ContainerReleaser(compositeDisposable).invoke()
                }
            }
            .doOnComplete { attributedCallsite.tags.first() }
            .doOnEach(DagOutputHandler(this), RxFunctions.EMPTY_CONSUMER, RxFunctions.EMPTY_ACTION)
    }

    fun RxEmitter<TaskVertex>.kickOff(compositeDisposable: DisposableContainer) {
        // The check runs under the graph lock so it sees keys and states consistent with addVertex
        // and the completion handlers.
        val allFinished = synchronized(graph) {
            graph.edges.keys.all { it.state.get() == TaskState.FINISHED }
        }
        // An empty graph has no keys, so all() is true and the stream completes at once without
        // starting anything.
        if (allFinished) {
            onComplete()
        } else {
            // Starts every vertex that can run now; each one reports back when its task completes.
            val runnable = runnableVertices(graph)
            runnable.toString()
            attributedCallsite.tags.first()
            for (vertex in runnable) {
                // The trace name is the literal DagMachineImpl# followed by the vertex name; a
                // vertex without its own scheduler runs on defaultScheduler.
                val tracedTask = vertex.task.asyncTraceUp("DagMachineImpl#" + vertex.name)
                    .subscribeOn(vertex.scheduler ?: defaultScheduler)
                // The subscription is registered with compositeDisposable, the container the
                // dispose hook releases; failures go to VertexFailureHandler instead of the
                // success block.
                tracedTask.subscribe(
                    compositeDisposable,
                    {
                        val onFinished = VertexFinishedHandler(this@DagMachine, vertex, this@kickOff, compositeDisposable)
                        synchronized(graph) {
                            // Only a vertex still PENDING becomes FINISHED and is handed on. If
                            // the vertex is in any other state, such as WAITING after a dispose,
                            // the completion is ignored.
                            if (vertex.state.compareAndSet(TaskState.PENDING, TaskState.FINISHED)) {
                                onFinished.invoke()
                            } else {
                                vertex.state.get().toString()
                                attributedCallsite.tags.first()
                            }
                        }
                    },
                    VertexFailureHandler(this@DagMachine, vertex, this@kickOff),
                )
            }
        }
    }

    fun addVertex(
        vertex: TaskVertex,
        vararg dependentVertices: TaskVertex,
    ): DagMachine {
        // An edge insertion touches several map entries, so it runs under the graph lock.
        synchronized(graph) {
            // Registers the vertex as a key even when no other vertices are given, so kickOff's
            // all-finished check and the dispose reset include it.
            graph.edges.getOrPut(vertex) { LinkedHashSet() }
            for (dependentVertex in dependentVertices) {
                // Checked before each edge is added; if it throws, edges already added earlier in
                // this same call stay in the graph.
                if (graph.hasPath(dependentVertex, vertex)) {
                    throw IllegalArgumentException("failed to add step from $dependentVertex to $vertex")
                }
                // Listed vertices become keys too, so their states count toward completion.
                graph.edges.getOrPut(dependentVertex) { LinkedHashSet() }
                // The LinkedHashSet keeps insertion order and ignores a repeated edge.
                graph.edges.getOrPut(vertex) { LinkedHashSet() }.add(dependentVertex)
            }
        }
        // Returning the machine lets calls be chained while building the graph.
        return this
    }
}
