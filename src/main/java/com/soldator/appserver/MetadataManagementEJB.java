package com.soldator.appserver;

import com.soldator.appserver.persistence.MetadataVO;
import com.soldator.appserver.persistence.ValueObjectError;
import com.soldator.appserver.persistence.ValueObjectSQLUtil;

import java.util.List;

/**
 * The metadata of rows of other tables (RN_METADATA): values of fields (RN_METADATA_FIELD) that a
 * table's rows carry besides their columns, each keyed by the row's ID (AssociatedTableID).
 */
public class MetadataManagementEJB extends RenditionSessionBean {

	/**
	 * Returns the metadata of the row of the table.
	 */
	public List<MetadataVO> listMetadata(String tableName, Integer associatedTableID) {
		return query("SELECT m.MetadataID FROM RN_METADATA m INNER JOIN RN_METADATA_FIELD f ON m.FieldID = f.FieldID"
			+ " WHERE f.TableName = ? AND m.AssociatedTableID = ?", rs -> {
				MetadataVO metadata = new MetadataVO();
				metadata.setMetadataID(ValueObjectSQLUtil.getNullableInt(rs, 1));
				return metadata;
			}, tableName, associatedTableID);
	}

	public void removeMetadata(Integer metadataID) throws ValueObjectError {
		if (update(null, "DELETE FROM RN_METADATA WHERE MetadataID = ?", metadataID) == 0) {
			throw new ValueObjectError("Metadata", "not found", metadataID);
		}
	}
}
