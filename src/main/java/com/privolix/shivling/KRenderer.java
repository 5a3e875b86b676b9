/*
 * Renders each frame as a background sphere, a textured model and an optional additive particle
 * fountain. onSurfaceCreated builds the shaders, meshes, textures and camera. onSurfaceChanged
 * sets three projections and reads the rotate, particle and background preferences. onDrawFrame
 * then draws the three parts in a fixed order. xRotation is the state shared with touch input:
 * drags add to it, the model turns by it and the background turns the other way at half the rate.
 */
package com.privolix.shivling;

import android.content.Context;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.privolix.objects.ParticleShooter;
import com.privolix.objects.ParticleSystem;
import com.privolix.objects.Skybox;
import com.privolix.objects.Talent;
import com.privolix.programs.NarasimhaShaderProgram;
import com.privolix.programs.ParticleShader;
import com.privolix.programs.SkyboxShaderProgram;
import com.privolix.util.Geometry;
import com.privolix.util.MatrixHelper;
import com.privolix.util.TextureHelper;
import com.privolix.util.TextureHelperEtc;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class KRenderer implements GLSurfaceView.Renderer {
	private static final String TAG = "Narasimha";
	private static final String PARTICLE = "particle";
	private static final String ROTATE = "rotate";
	private static final String BACKGROUND = "bg";
	private final Context context;

	private int texture;
	private long globalStartTime;
	private int bgOption;
	private float xRotation;
	private boolean rotate;
	private boolean particle;
	private ParticleShooter particleShooter;
	private ParticleSystem particleSystem;
	private ParticleShader particleProgram;
	private final float[] projectionMatrixTalent = new float[16];
	private final float[] projectionMatrixSkyBox = new float[16];
	private final float[] projectionMatrixParticle = new float[16];
	private final float[] viewMatrix = new float[16];
	private final float[] viewProjectionMatrix = new float[16];
	private int skyboxTexture;
	private Skybox skybox;
	private Talent talent;

	/** This is a handle to our texture data. */
	private int talentColor;
	private int talentAlpha;
	
	private float[] mModelMatrix = new float[16];

	private float[] mViewMatrix = new float[16];

	private float[] mMVPMatrix = new float[16];
	private SkyboxShaderProgram skyboxProgram;
	private  NarasimhaShaderProgram jagganathProgram;

	public KRenderer(Context context) {
		this.context = context;
	}

	public void handleTouchDrag(float deltaX, float deltaY) {
		// Dividing by 26 makes a 52-pixel horizontal drag turn the model 2 degrees; deltaY is
		// ignored.
		xRotation += deltaX / 26f;

	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);

		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		

		skyboxProgram = new SkyboxShaderProgram(context);
		skybox = new Skybox(context);
		jagganathProgram = new NarasimhaShaderProgram(context);
		talent = new Talent(context);
		particleProgram = new ParticleShader(context);
		// The particle system is created with room for 3000 particles.
		particleSystem = new ParticleSystem(3000);
		// Particle time is measured in seconds from this moment, so the clock restarts whenever
		// the surface is recreated.
		globalStartTime = System.nanoTime();

		talentColor = TextureHelperEtc
				.loadTexture(context, R.raw.collage2);
		talentAlpha = TextureHelperEtc.loadTexture(context,
				R.raw.collage2_alpha);
		texture = TextureHelper.loadTexture(context, R.drawable.red_flower);
		// The eye sits at (0, 2.3, 23) and looks straight down the Z axis toward (0, 2.3, 0), with
		// Y as up.
		Matrix.setLookAtM(mViewMatrix, 0, 0f, 2.3f, 23f, 0f, 2.3f, 0f, 0f, 1f,
				0f);
		
		Geometry.Vector particleDirection = new Geometry.Vector(0f, -0.5f, 0f);

		particleShooter = new ParticleShooter(new Geometry.Point(0f, 0f, 0f),
				particleDirection, Color.rgb(255, 255, 255), 30f, 1f);

	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		GLES20.glViewport(0, 0, width, height);

		// Each layer gets its own field of view (model 70, particles 25, background 80 degrees),
		// all using the same aspect ratio.
		MatrixHelper.perspectiveM(projectionMatrixTalent, 70f, (float) width
				/ height, 1f, 150f);
		MatrixHelper.perspectiveM(projectionMatrixParticle, 25f, (float) width
				/ height, 1f, 100f);
		MatrixHelper.perspectiveM(projectionMatrixSkyBox, 80f, (float) width
				/ height, 1f, 150f);
		// Preferences are read here, so changed settings take effect the next time the surface
		// changes.
		rotate = PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(ROTATE, true);
		particle = PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(PARTICLE, true);
		// The preference string is parsed as an integer, and a missing value falls back to "0"; a
		// non-numeric value would throw here.
		bgOption = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
				.getString(BACKGROUND, "0"));
		switch(bgOption){
		case 0:
			skyboxTexture = TextureHelperEtc.loadTexture(context, R.raw.h1);
			break;
		case 1:
			skyboxTexture = TextureHelperEtc.loadTexture(context, R.raw.diwali);
			break;
		case 2:
			skyboxTexture = TextureHelperEtc.loadTexture(context, R.raw.bokeh);
			break;
		case 3:
			// This background also narrows the background field of view to 50 degrees, overriding
			// the 80 set above.
			skyboxTexture = TextureHelperEtc.loadTexture(context, R.raw.g2);
			MatrixHelper.perspectiveM(projectionMatrixSkyBox, 50f, (float) width
					/ height, 1f, 150f);
			break;
		case 4:
			skyboxTexture = TextureHelperEtc.loadTexture(context, R.raw.sea);
			break;
		// Any index outside 0 to 4 falls back to the same image as case 0.
		default:
			skyboxTexture = TextureHelperEtc.loadTexture(context, R.raw.h1);
			break;
		}

	}

	@Override
	public void onDrawFrame(GL10 gl) {
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT
				| GLES20.GL_DEPTH_BUFFER_BIT);
		// The background and model are drawn first with depth writes on; particles come last
		// because they blend over what is already drawn.
		drawSkybox();
		drawTalent();
		if (particle)
			drawParticle();

	}

	private void drawTalent() {
		Matrix.setIdentityM(mModelMatrix, 0);
		// The drag rotation is applied first, and the time-based spin is then added about the same
		// Y axis.
		Matrix.rotateM(mModelMatrix, 0, xRotation, 0.0f, 1.0f, 0.0f);
		if (rotate) {
			long time = SystemClock.uptimeMillis() % 100000L;
			// One turn every 100 s in the negative direction: at 25000 ms the angle is -0.0036 *
			// 25000 = -90 degrees.
			float angleInDegrees = (360.0f / 100000.0f) * time * -1;
			Matrix.rotateM(mModelMatrix, 0, angleInDegrees, 0.0f, 1.0f, 0.0f);
		}

		// This multiplies the view matrix by the model matrix, and stores the
		// result in the MVP matrix
		// (which currently contains model * view).
		Matrix.multiplyMM(mMVPMatrix, 0, mViewMatrix, 0, mModelMatrix, 0);

		jagganathProgram.useProgram();
		// Applying the model's projection to the view-model product gives the final matrix the
		// shader uses.
		Matrix.multiplyMM(mMVPMatrix, 0, projectionMatrixTalent, 0, mMVPMatrix,
				0);
		jagganathProgram.setUniforms(mMVPMatrix);
		jagganathProgram.setColorTexture(talentColor);
		// Color goes to texture unit 0 and the occlusion image to unit 1, so the two bindings do
		// not replace each other.
		jagganathProgram.setOcclusion(talentAlpha);
		talent.bindData(jagganathProgram);
		talent.draw();

	}

	private void drawSkybox() {

		Matrix.setIdentityM(viewMatrix, 0);
		// The drag turns the background half as far as the model, and in the opposite direction.
		Matrix.rotateM(viewMatrix, 0, -xRotation / 2f, 0.0f, 1.0f, 0.0f);
		if (rotate) {
			long time = SystemClock.uptimeMillis() % 120000L;
			// One turn every 120 s: at 30000 ms the angle is 360 / 120000 * 30000 = 90 degrees.
			// There is no translation, so the camera stays at the sphere's center.
			float angleInDegrees = (360.0f / 120000.0f) * time;
			Matrix.rotateM(viewMatrix, 0, angleInDegrees, 0.0f, 1.0f, 0.0f);
		}
		Matrix.multiplyMM(viewProjectionMatrix, 0, projectionMatrixSkyBox, 0, viewMatrix,
				0);

		skyboxProgram.useProgram();
		skyboxProgram.setUniforms(viewProjectionMatrix, skyboxTexture);
		skybox.bindData(skyboxProgram);
		skybox.draw();
	}
	private void drawParticle() {

		Matrix.setIdentityM(viewMatrix, 0);
		// Each draw rebuilds viewMatrix from identity, so sharing it with drawSkybox does not
		// carry state across.
		Matrix.translateM(viewMatrix, 0, 0f, 10f, 1f);

		Matrix.multiplyMM(viewProjectionMatrix, 0, projectionMatrixParticle, 0, viewMatrix, 0);
		float currentTime = (System.nanoTime() - globalStartTime) / 1000000000f;
		// One new particle is emitted per frame, stamped with the current time in seconds.
		particleShooter.addParticles(particleSystem, currentTime, 1);
		// Render the particle fountain.
		GLES20.glDepthMask(false);
		GLES20.glEnable(GLES20.GL_BLEND);
		// Additive blending with depth writes off lets overlapping particles brighten each other
		// instead of hiding each other.
		GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
		particleProgram.useProgram();
		particleProgram.setUniforms(viewProjectionMatrix, currentTime, texture);
		particleSystem.bindData(particleProgram);
		particleSystem.draw();
		GLES20.glDisable(GLES20.GL_BLEND);

		// Depth writes must be turned back on, because glClear respects the depth mask and the
		// next frame's depth clear would otherwise be skipped.
		GLES20.glDepthMask(true);

	}
}
