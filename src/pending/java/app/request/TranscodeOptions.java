package app.request;

/**
 * Adds no members; the self type keeps chained option calls returning TranscodeOptions.
 */
public final class TranscodeOptions<TranscodeType> extends BaseTranscodeOptions<TranscodeOptions<TranscodeType>, TranscodeType> {
}
