// Stand-in for the host platform that loads these components; no registry serves it.
package atg.service.pipeline;

public interface PipelineResult {
}
