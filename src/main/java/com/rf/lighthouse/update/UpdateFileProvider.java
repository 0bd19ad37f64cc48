/*
 * Declares a final provider that only inherits SharedFileProvider's behaviour.
 */
package com.rf.lighthouse.update;

import unnamed.SharedFileProvider;

public final class UpdateFileProvider extends SharedFileProvider {}
