/*
 * For Group, Role and User, checks that a list holding a saved entity (id set) does not contain a
 * new one without an id. It also checks that a new entity is found in a list holding that same
 * instance.
 */
package quararix.usermanager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * Users, groups and roles are equal by id; one not saved yet (no id) is equal only to itself.
 */
public class EntityEqualityTest {
	@Test
	public void aNewGroupIsLookedUpAmongSavedOnes() {
		Group saved = new Group();
		saved.setId("G1");
		Group created = new Group();
		// List.contains relies on equals, so this compares a null id against a set one.
		assertFalse(Arrays.asList(saved).contains(created));
		assertTrue(Arrays.asList(created).contains(created));
	}

	@Test
	public void aNewRoleIsLookedUpAmongSavedOnes() {
		Role saved = new Role();
		saved.setId("R1");
		Role created = new Role();
		assertFalse(Arrays.asList(saved).contains(created));
		assertTrue(Arrays.asList(created).contains(created));
	}

	@Test
	public void aNewUserIsLookedUpAmongSavedOnes() {
		User saved = new User();
		saved.setId("U1");
		User created = new User();
		assertFalse(Arrays.asList(saved).contains(created));
		assertTrue(Arrays.asList(created).contains(created));
	}
}
