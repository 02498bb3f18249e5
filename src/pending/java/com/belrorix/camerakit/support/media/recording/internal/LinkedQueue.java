/*
 * A linked queue with many producers and a single consumer. It always keeps one spent stub node at
 * the consumer end. Producers swap themselves into producerNode and then link the previous tail to
 * the new node. The consumer follows those links from consumerNode. poll and clear advance
 * consumerNode with plain lazySet and no compare-and-set, so only one thread may consume at a
 * time.
 */
package com.belrorix.camerakit.support.media.recording.internal;

import java.util.concurrent.atomic.AtomicReference;

public final class LinkedQueue implements PlainQueue {

    public final AtomicReference producerNode;
    public final AtomicReference consumerNode;

    /**
     * Both ends start at the same empty stub node, which is the state isEmpty treats as empty.
     */
    public LinkedQueue() {
        producerNode = new AtomicReference();
        consumerNode = new AtomicReference();
        LinkedQueueNode node = new LinkedQueueNode();
        setConsumerNode(node);
        exchangeProducerNode(node);
    }

    @Override
    public final boolean offer(final Object e) {
        if (e == null) {
            throw new NullPointerException("Null is not a valid element");
        }

        LinkedQueueNode node = new LinkedQueueNode(e);
        // The swap comes before the link, so for a short window the old tail has no successor
        // while producerNode has already moved on.
        LinkedQueueNode curProducerNode = exchangeProducerNode(node);
        curProducerNode.setNext(node);
        return true;
    }

    @Override
    public final Object poll() {
        LinkedQueueNode oldNode = (LinkedQueueNode) consumerNode.get();
        // Reads the link that offer sets through setNext.
        LinkedQueueNode node = (LinkedQueueNode) oldNode.get();
        if (node != null) {
            Object value = node.value;
            // The value is cleared so that the node, now the new stub, no longer references the
            // element.
            node.value = null;
            consumerNode.lazySet(node);
            return value;
        } else if (oldNode != (LinkedQueueNode) producerNode.get()) {
            // A producer has swapped in its node but not linked it yet; spin until it does.
            while ((node = (LinkedQueueNode) oldNode.get()) == null) {
            }

            Object value = node.value;
            node.value = null;
            consumerNode.lazySet(node);
            return value;
        }
        // Null is returned only when the consumer's node is also the producer's node.
        return null;
    }

    @Override
    public final boolean isEmpty() {
        return (LinkedQueueNode) consumerNode.get() == (LinkedQueueNode) producerNode.get();
    }

    public final LinkedQueueNode exchangeProducerNode(LinkedQueueNode node) {
        return (LinkedQueueNode) producerNode.getAndSet(node);
    }

    public final void setConsumerNode(LinkedQueueNode node) {
        consumerNode.lazySet(node);
    }

    /**
     * Polls repeatedly, stopping when poll returns null or when the queue becomes empty.
     */
    @Override
    public final void clear() {
        while ((poll() != null) && !isEmpty()) continue;
    }
}
