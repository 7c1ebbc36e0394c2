/*
 * Checks that a meteor which has left the screen, and whose wait has already run out, is moved
 * back on screen by the very next OnFrameMove.
 */
package com.lenovo.weatherlivewallpaper.particlesystem;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MeteorTest {

	@Test
	public void aMeteorWhoseWaitIsAlreadyOverIsRelaunched() {
		Meteor meteor = new Meteor(RuntimeEnvironment.getApplication());
		meteor.setTargetViewAngle("face");
		Meteor.MeteorProperty property = meteor.new MeteorProperty();
		Meteor.MeteorParticle particle = (Meteor.MeteorParticle) meteor.initParticle(property, 0);
		// gone off the left edge, with a relaunch drawn 0 frames after it left
		particle.x = -10 * particle.xlong;
		// time equal to timeToGo is the boundary case where the wait is exactly over.
		particle.time = 50;
		particle.timeToGo = 50;

		meteor.OnFrameMove(property, particle, 4);
		// A relaunched meteor starts at x >= 0.
		assertTrue(particle.x >= 0);
	}
}
