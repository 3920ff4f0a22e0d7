/*
 * Checks how TableFieldUtil parses dotted field and parameter ids, whose first segment names the
 * kind and whose second usually names the business view or dataset. The tests pin which kinds
 * yield a view id and how table and procedure ids are rebuilt from field ids. They also cover how
 * augmented field ids are mapped to a region's real dataset or to a new augmented dataset, and
 * that isAugmentedField returns false where parseFieldTypeFromID would throw.
 */
package quararix.freequery.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;

import quararix.QuararixException;
import quararix.freequery.FreeQueryErrorCode;

public class TableFieldUtilTest {

	@Test
	public void typeIsTheTextBeforeTheFirstDot() {
		// PROCFIELD2 still maps to PROC_FIELD, so text between the procedure field prefix and the
		// dot is allowed, as with PROCFIELDxyz below.
		assertSame(FieldType.BUSINESSVIEW_OUTPUT_FIELD, TableFieldUtil.parseFieldTypeFromID("BizViewOutField.v1.f"));
		assertSame(FieldType.PROC_FIELD, TableFieldUtil.parseFieldTypeFromID("PROCFIELD2.c"));
		try {
			// With no dot there is no type segment, so parsing throws a QuararixException carrying
			// FIELD_UNKNOWN_TYPE and the whole id as its detail.
			TableFieldUtil.parseFieldTypeFromID("nodot");
			fail();
		} catch (QuararixException e) {
			assertSame(FreeQueryErrorCode.FIELD_UNKNOWN_TYPE, e.getErrorCode());
			assertEquals("nodot", e.getDetail());
		}
	}

	@Test
	public void viewAugmentedAndSelfQueryFieldsGiveTheirView() {
		assertEquals("v1", TableFieldUtil.getBusinessViewIdByFieldId("BizViewCalcField.v1.f"));
		assertEquals("ds1", TableFieldUtil.getBusinessViewIdByFieldId("AUGMENTED_DATASET_MEASURE.ds1.m"));
		assertEquals("q1", TableFieldUtil.getBusinessViewIdByFieldId("SELF_QUERY_FIELD.q1.f"));
	}

	@Test
	public void tableAndProcedureFieldsGiveNoView() {
		// Table and procedure field ids carry their table or procedure in the prefix, not in a
		// view segment, so they yield null.
		assertNull(TableFieldUtil.getBusinessViewIdByFieldId("FIELDabc.col"));
		assertNull(TableFieldUtil.getBusinessViewIdByFieldId("PROCFIELDxyz.col"));
	}

	@Test
	public void augmentedCheckYieldsFalseInsteadOfFailing() {
		assertTrue(TableFieldUtil.isAugmentedField("AUGMENTED_DATASET_PARAMETER.ds.p"));
		// AUGMENTED_DATASET_VIEW is an augmented kind but not a field, so it is rejected.
		assertFalse(TableFieldUtil.isAugmentedField("AUGMENTED_DATASET_VIEW.ds"));
		// Null and dotless ids return false rather than throwing as parseFieldTypeFromID does.
		assertFalse(TableFieldUtil.isAugmentedField(null));
		assertFalse(TableFieldUtil.isAugmentedField("nodot"));
	}

	@Test
	public void onlyOutputAndCustomParametersBelongToAView() {
		assertSame(ParameterType.OUTPUT, TableFieldUtil.getParamTypeByParamId("OutputParameter.v1.p"));
		assertEquals("v2", TableFieldUtil.getBusinessViewIdByParamId("BusinessViewCustomParameter.v2.p"));
		// Unlike PROCFIELD2 above, OutputParameterX is not taken as OutputParameter and falls back
		// to COMMON.
		assertSame(ParameterType.COMMON, TableFieldUtil.getParamTypeByParamId("OutputParameterX.v1.p"));
		// Plain Parameter ids are common parameters and belong to no view.
		assertNull(TableFieldUtil.getBusinessViewIdByParamId("Parameter.v3.p"));
	}

	@Test
	public void tableAndProcedureIdsDropThePrefixAndLastSegment() {
		// FIELDabc.x.col becomes TABabc.x: the FIELD prefix is swapped for TAB and the last
		// segment, the column, is dropped, while the dots in between are kept.
		assertEquals("TABabc.x", TableFieldUtil.getTableIdByFieldId("FIELDabc.x.col"));
		// Procedure ids swap PROCFIELD for PROC in the same way.
		assertEquals("PROCxyz", TableFieldUtil.getProcedureIdByFieldId("PROCFIELDxyz.col"));
	}

	@Test
	public void augmentedFieldTakesTheRealDatasetOfItsRegion() {
		Map<String, Map<String, String>> regions = Collections.singletonMap("r", Collections.singletonMap("ds1", "ds9"));
		// Region r maps ds1 to ds9, so the dataset segment is rewritten; ds2 has no entry and its
		// id is unchanged.
		assertEquals("AUGMENTED_DATASET_FIELD.ds9.f", TableFieldUtil.getAugmentedRealFieldId("AUGMENTED_DATASET_FIELD.ds1.f", regions));
		assertEquals("AUGMENTED_DATASET_FIELD.ds2.f", TableFieldUtil.getAugmentedRealFieldId("AUGMENTED_DATASET_FIELD.ds2.f", regions));
		// Only augmented ids are remapped: a view output field keeps ds1 even though the map has
		// an entry for it.
		assertEquals("BizViewOutField.ds1.f", TableFieldUtil.getAugmentedRealFieldId("BizViewOutField.ds1.f", regions));
		// A null region map leaves the dataset id as given.
		assertEquals("ds1", TableFieldUtil.getAugmentedRealDatasetid("ds1", null));
	}

	@Test
	public void newAugmentedDatasetReplacesOnlyAnotherDatasetOfAnAugmentedField() {
		String field = "AUGMENTED_DATASET_FIELD.AUGMENTEDDS1.f";
		assertEquals("AUGMENTED_DATASET_FIELD.AUGMENTEDDS2.f", TableFieldUtil.replaceNewAugmentedDatasetId(field, "AUGMENTEDDS2"));
		// When the new id equals the current one, or is empty, the same String instance comes
		// back, as assertSame checks.
		assertSame(field, TableFieldUtil.replaceNewAugmentedDatasetId(field, "AUGMENTEDDS1"));
		assertSame(field, TableFieldUtil.replaceNewAugmentedDatasetId(field, ""));
		assertEquals("BizViewOutField.v1.f", TableFieldUtil.replaceNewAugmentedDatasetId("BizViewOutField.v1.f", "AUGMENTEDDS2"));
		// Ids of other kinds are returned unchanged.
		assertEquals("FIELD.t.c", TableFieldUtil.replaceNewAugmentedDatasetId("FIELD.t.c", "AUGMENTEDDS2"));
	}

	@Test
	public void augmentedParamXIdUndoesVId() {
		// Building a V id from X and dataset ds and then extracting the X id gives X back.
		assertEquals("X", TableFieldUtil.getAugmentedParamXId(TableFieldUtil.getAugmentedParamVId("X", "ds")));
		// An id not built by getAugmentedParamVId, or null, yields null.
		assertNull(TableFieldUtil.getAugmentedParamXId("A.b"));
		assertNull(TableFieldUtil.getAugmentedParamXId(null));
	}
}
