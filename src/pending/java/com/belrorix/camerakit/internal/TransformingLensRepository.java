/*
 * Lens repository that passes each query to another repository and applies a transformer to the
 * resulting Flowable.
 */
package com.belrorix.camerakit.internal;

public final class TransformingLensRepository implements LensRepository {
    public final LensRepository repository;
    public final LensTransformer transformer;

    public TransformingLensRepository(LensRepository repository, LensTransformer transformer) {
        this.repository = repository;
        this.transformer = transformer;
    }

    @Override
    public final Flowable query(QueryCriteria queryCriteria) {
        Checks.checkParameterNotNull(queryCriteria, "queryCriteria");
        // compose applies the transformer to the Flowable returned by the inner repository. The
        // result is checked for null before being returned.
        Flowable result = this.repository.query(queryCriteria).compose(this.transformer);
        Checks.checkExpressionNotNull(result, "repository.query(queryCr…ria).compose(transformer)");
        return result;
    }
}
