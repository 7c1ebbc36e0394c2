/*
 * Checks that a LightRing particle restarted by OnFrameMove begins faint. This must hold both when
 * the restart follows fading out and when it follows rising to maxY. The loop runs 40 fresh
 * particles rather than one, so more starting values are sampled.
 */
package com.lenovo.weatherlivewallpaper.particlesystem;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LightRingTest {

	/**
	 * The limit is tighter for rings further back: at z = -300, alphaInit may be at most 0.15,
	 * while at z = -100 it may be up to 0.3.
	 */
	private static void assertFaintStart(LightRing.LightRingParticle particle) {
		// at most 0.3, and half that behind z = -200
		assertTrue(particle.z + " " + particle.alphaInit, particle.alphaInit <= (particle.z < -200 ? 0.15f : 0.3f));
	}

	@Test
	public void aRingThatFadesOutOrRisesPastMaxYRespawnsFaint() {
		LightRing lightRing = new LightRing(RuntimeEnvironment.getApplication());
		LightRing.LightRingProperty property = lightRing.new LightRingProperty();
		property.startZfrom = -400;
		property.startYto = 10;
		property.maxY = 100;
		for (int i = 0; i < 40; i++) {
			LightRing.LightRingParticle particle = (LightRing.LightRingParticle) lightRing.initParticle(property, 0);
			// faded in and out again
			particle.deltaAlpha1 = 1;
			particle.deltaAlpah2 = 1;
			particle.alpha = 0;
			// The assertion runs right after this single frame, so it sees the values the restart
			// has just set.
			lightRing.OnFrameMove(property, particle, 4);
			assertFaintStart(particle);

			// Pushing y to maxY triggers the other restart path, the one for rising too high.
			particle.y = property.maxY;
			lightRing.OnFrameMove(property, particle, 4);
			assertFaintStart(particle);
		}
	}
}
