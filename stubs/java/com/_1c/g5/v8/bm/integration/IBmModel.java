/* Stand-in for the host IDE's BM model (not the real host code). */
package com._1c.g5.v8.bm.integration;

/**
 * The model that holds the objects of a project.
 */
public interface IBmModel
{
    /**
     * @return the engine of the model
     */
    IBmEngine getEngine();
}
