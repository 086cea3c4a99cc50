package com.soldator.export;

import com.soldator.appserver.persistence.BaseVO;

import java.io.Serializable;

/**
 * Base of the value objects that can be exported and imported again (custom scripts, software
 * compliance rules).
 */
public abstract class ImportObjectVO extends BaseVO implements Serializable {
}
