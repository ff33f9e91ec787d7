/*
 * Empty concrete TransitionOptions subtype for typing Glide transitions per transcode type.
 */
package app.request;

import com.bumptech.glide.TransitionOptions;

public final class TranscodeOptions<TranscodeType> extends TransitionOptions<TranscodeOptions<TranscodeType>, TranscodeType> {
}
