package com.lenovo.weatherlivewallpaper.particlesystem;

/*
 * 粒子，他们会移动，会被初始化。
 */
public abstract class Particle {
	float x = 0; // X位置
	float y = 0; // Y位置
	float z = 0; // Z位置
	float alpha = 0; // 透明度
	float fade = 0; // 衰减
	float life; // 寿命
	int index = 0;
	float scaleX = 0;
	float scaleY = 0;
	float scaleZ = 0;
	boolean active; // 活的
	float fX = 0.0f; // 绕x轴的旋转角度
	float fY = 0.0f; // 绕y轴的旋转角度
	float fZ = 0.0f; // 绕z轴的旋转角度
	/**
	 * The view angle this particle belongs to. onDraw compares it with the current and target
	 * angles to pick its fade.
	 */
	String state = "face";
	int TexIndex;// 贴图ID
};
