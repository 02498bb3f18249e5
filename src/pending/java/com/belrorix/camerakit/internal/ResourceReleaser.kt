package com.belrorix.camerakit.internal

/**
 * Collects the resolved filter resources and disposes the previously held resources of the same
 * filters.
 */
internal class ResourceReleaser(val resourcesByFilter: MutableMap<String, Set<DisposableResource>>) :
    Mapper<Array<out Any>, MutableMap<FilterRequest, CoreResourceResponse>> {

  override fun apply(array: Array<out Any>): MutableMap<FilterRequest, CoreResourceResponse> {
    val resources = mutableMapOf<FilterRequest, CoreResourceResponse>()
    // Each element must be a Pair of request and response. A held resource is disposed unless it
    // equals the new one, so a reused resource stays alive.
    array.forEach {
      @Suppress("UNCHECKED_CAST")
      val (request, resource) = it as Pair<FilterRequest, CoreResourceResponse>
      // disposing old resources for the same filters
      resourcesByFilter[request.filter.id]?.forEach { oldResource ->
        if (oldResource != resource) {
          oldResource.dispose()
        }
      }
      // A later pair with an equal request overwrites the earlier entry.
      resources[request] = resource
    }
    return resources
  }
}
