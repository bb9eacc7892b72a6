final class Actor implements Updatable,Renderable{
	private static final int PLAYER_ENTITY_TYPE = 45;

	int facing = 1;
	private int fxSprite = -1;
	private boolean active3 = false;
	int health;
	int maxHealth;
	int state;
	private int group;
	boolean active;
	static int score;
	Actor next;
	Actor next2;
	int groupId;
	boolean dead = false;
	boolean isStunned = false;
	int airTime = 0;
	Actor parent = null;
	int type;
	boolean isShielded;
	int posX;
	int posY;
	private int depth;
	int screenX;
	int mapY;
	private static int[] historyAnim;
	int[] stats;
	int[] bounds;
	public Animator animator;
	private Animator sprite;
	private static boolean[] blockedTiles = null;
	private static boolean[] flags = null;
	static boolean[] present = null;
	static int scale = 1;
	static int frameScale = 1;
	private boolean hasSpawned = false;
	private static Animator camera;
	private boolean[] flags2 = null;
	private int[] bufferCache = null;
	private int[] cachedPath = null;
	static Actor[] actorList = new Actor[7];
	public static int[] scratch = new int[4];
	private static int cooldown3;
	private static int activeCount2 = 0;
	private int ammo;
	private static int airborneTicks;
	private static int deathFlag;
	private static int combo;
	private static int direction;
	private static int lastDirection;
	static Actor activeTarget;
	private static boolean soundOn = false;
	public static boolean autoMove = false;
	public static boolean dialogOpen = false;
	private int pendingHits = 0;
	private static int nextAction;
	private int phase;
	private int burstCounter;
	private int moveDx;
	private int moveDy;
	private int moveSpeed;
	private int targetX;
	private int targetY;
	boolean waveDone;
	private int timer;
	public boolean isDisabled = false;
	static boolean isZoneReady;
	private int attackers = 0;
	private int groupTag = -1847;
	private int entranceIndex = 0;
	private int spawnCooldown = 0;
	private static int baseSpeed;
	private boolean movesLeft = false;
	private static int maxDrop;
	private static int rangeY;
	private static int rangeX;
	private boolean animTriggered = false;
	private int chaseTimer2;
	
	private void pickSpawnPoint()
	{
		int attempts = 0;
		int x = 0, y = 0;
		while (true)
		{
			boolean valid = true;

			attempts++;
			// After three rejected picks it gives up. It falls back to the player's or its own
			// position without checking canMoveTo.
			if (attempts > 3)
			{
				timer = 500;
				if (!isInView())
				{
					x = Game.player.posX;
					y = Game.player.posY;
				}
				else
				{
					x = posX;
					y = posY;
				}
				break;
			}

			Actor ref;

			if ((ref = findCachedById(Game.currentZoneId)) != null)
			{
				x = Game.randomInt(ref.bounds[0], ref.bounds[2]);
				// The shift binds looser than the minus, so this is (r - 60) << 8. A roll of 100
				// gives an offset of 40 << 8 = 10240.
				y = Game.player.posY + (Game.randomInt(60, 100) - 60 << 8);
			}
			else
			{
				x = Game.player.posX + (Game.randomInt(480, 480) - 480 << 8);
				y = Game.player.posY + (Game.randomInt(60, 100) - 60 << 8);
			}

			// When out of view, only X is randomised and the spawn stays level with the player.
			if (!isInView())
			{
				y = Game.player.posY;
			}

			if (!canMoveTo(x, y))
			{
				valid = false;
			}

			if (!valid)
				continue;

			break;
		}

		targetX = x;
		targetY = y;
	}

	private void chooseNextAction()
	{
		if (type == PLAYER_ENTITY_TYPE)
		{
			// For the player type, only stats[2] values 0 to 7 choose an animation. Other values
			// play nothing.
			switch (stats[2])
			{
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
					if (isShielded)
					{
						playAnimationMapped(47);
						return;
					}

					if (dialogOpen)
					{
						playAnimationMapped(84);
						return;
					}
					else if (autoMove)
					{
						playAnimationMapped(99);
						return;
					}
					else
					{
						playAnimationMapped(1);
						return;
					}
			}
		}
		else if (dialogOpen)
		{
			playAnimationMapped(84);
			// Reading stats[45] needs a stats array of at least 46 entries.
			if (stats[45] == 21)
			{
				timer = 1500;
				return;
			}
		}
		else if (autoMove)
		{
			playAnimationMapped(99);
			return;
		}
		else
		{
			playAnimationMapped(1);
			return;
		}
	}

	private boolean isWalkingFrame()
	{
		if (animator.getAnimation() == 1 || animator.getAnimation() == 47 || animator.getAnimation() == 48 || animator.getAnimation() == 38)
		{
			return true;
		}

		return false;
	}

	private void resetTimers()
	{
		moveDx = 0;
		moveDy = 0;
		moveSpeed = 0;
		burstCounter = 0;
	}

	private boolean isNearPlayer()
	{
		// The vertical window is 8960, which is 35 << 8.
		if (Game.abs(posY - Game.player.posY) < 8960)
		{
			return true;
		}

		return false;
	}

	private int pickActionCode()
	{
		if (type == PLAYER_ENTITY_TYPE)
		{
			if ((stats[45] == 22) || (stats[45] == 25))
			{
				return 12;
			}
		}

		int x = Game.randomInt(0, 99);
		if (x < 50)
		{
			return 12;
		}
		return 117;
	}

	private boolean canReactTo(int code)
	{
		if (code == -1)
		{
			return false;
		}

		// The type is filtered before any stats index is read, so other types never touch stats.
		if (!isItemType(type) && type != 41 && type != 42)
		{
			return false;
		}

		if (waveDone)
		{
			return false;
		}

		if (dead)
		{
			return false;
		}

		// Reaching a depth of -999 also sets the shared isZoneReady flag as a side effect.
		if (depth == -999)
		{
			Actor.isZoneReady = true;
			return false;
		}

		switch (type)
		{
			case 45:
				if (stats[43] != code)
					break;
				return true;

			case 46:
			case 41:
				if (stats[0] != code)
					break;
				return true;

			case 49: if (stats[1] != code) break; else return true;
			case 50: if (stats[1] != code) break; else return true;
			case 51: if (stats[1] != code) break; else return true;

			default: return false;
		}

		return false;
	}

	private void updateWaveSpawning()
	{
		switch (state)
		{
			/** WaveSpawn idle state */
			case 1:
				// A cap of -1 in stats[1] means there is no limit on live attackers.
				if (stats[1] != -1)
				{
					if (attackers >= stats[1])
					{
						return;
					}

					// A whole wave must fit under the on-screen cap. With cap 6, 4 attackers and a
					// wave of 3, 4 + 3 > 6, so nothing is sent yet.
					if (attackers + stats[8] <= stats[1])
					{
					}
					else
					{
						if (stats[8] > stats[1])
						{
							new StringBuffer().append("Wave size : ").append(stats[8]);
							new StringBuffer().append(stats[8]).append(" : WAVE SIZE BIGGER THAN ENEMIES ALLOWED ON SCREEN! :").append(stats[1]);
						}
						return;
					}
				}

				if ((stats[20] == 0) || ((stats[20] == 1) && (stats[21] == 1)))
				{
					setFrame(3);
				}
				break;

			/** WaveSpawn intervalSpawn state */
			case 2:
				spawnCooldown -= Game.frameTime;
				if (spawnCooldown <= 0)
				{
					int[] spawnData = new int[37];
					attackers++;
					spawnData[0] = 45;
					spawnData[1] = Game.nextEntityId++;
					spawnData[4] = 37;
					spawnData[7] = 1;
					spawnData[8] = 0;
					spawnData[9] = 1;
					spawnData[11] = stats[0];
					spawnData[12] = stats[10];
					spawnData[14] = stats[15];
					// entranceIndex cycles 0, 1, 2 and pairs stats[3..5] with stats[16..18].
					spawnData[10] = stats[3 + entranceIndex];
					spawnData[35] = stats[16 + entranceIndex];
					entranceIndex++;

					if (entranceIndex >= 3)
					{
						entranceIndex = 0;
					}

					Actor template = findInLayer(resolveSpriteFrame(spawnData[10]), 4);
					spawnData[5] = template.stats[9];
					switch (spawnData[10])
					{
						case 0: case 1: case 2: case 3: case 4: case 6: spawnData[13] = 0; break;
						case 5: case 7: spawnData[13] = 1; break;
					}

					int entrance;

					do
					{
						entrance = Game.randomInt(0, 4);
					} while ((stats[7] & (1 << entrance)) == 0);

					new StringBuffer().append("Random Entrance: ").append(entrance);
					// leftX is the camera X rounded to whole units: (x + 128) >> 8, so 1000 gives
					// 4. The visible span is taken as 640 wide.
					int leftX = Game.camera.posX + 128 >> 8;
					int rightX = leftX + 640;
					boolean faceRight = true;
					switch (entrance)
					{
						case 0:
						case 1:
							switch (stats[6])
							{
								case 1:
									faceRight = true;
									// Side entrances start 20 outside the span. Jumping type-7
									// enemies start 20 inside it.
									spawnData[2] = leftX - 20;
									break;

								case 2:
									faceRight = false;
									spawnData[2] = rightX + 20;
									break;

								case 3:
									if (Game.randomInt(0, 2) == 0)
									{
										faceRight = true;
										spawnData[2] = leftX - 20;
										break;
									} 
									else
									{
										faceRight = false;
										spawnData[2] = rightX + 20;
										break;
									}
							}

							spawnData[3] = Game.randomInt(stats[12], stats[11] + 1);
							new StringBuffer().append("Side enemy!  ").append(spawnData[2]).append(" , ").append(spawnData[3]);
							break;

						case 2:
							spawnData[3] = stats[11];
							if (spawnData[10] == 7)
							{
								switch (stats[6])
								{
									case 1:
										faceRight = true;
										spawnData[2] = leftX + 20;
										break;

									case 2:
										faceRight = false;
										spawnData[2] = rightX - 20;
										break;

									case 3:
										if (Game.randomInt(0, 2) == 0)
										{
											faceRight = true;
											spawnData[2] = leftX + 20;
										}
										else
										{
											faceRight = false;
											spawnData[2] = rightX - 20;
										}
										break;
								}
							}
							else
							{
								spawnData[2] = Game.randomInt(leftX, rightX);
								// Facing is chosen from this spawner's position relative to the
								// player, not from the spawn X.
								if (posX < Game.player.posX)
								{
									faceRight = true;
								}
								else
								{
									faceRight = false;
								}
							}

							new StringBuffer().append("Jumping enemy!  ").append(spawnData[2]).append(" , ").append(spawnData[3]);
							break;

						case 3:
							spawnData[3] = Game.randomInt(stats[12], stats[11] + 1);
							spawnData[2] = Game.randomInt(leftX, rightX);
							new StringBuffer().append("Falling enemy!  ").append(spawnData[2]).append(" , ").append(spawnData[3]);
							if (posX < Game.player.posX)
							{
								faceRight = true;
							}
							else
							{
								faceRight = false;
							}
							break;
					}

					spawnData[6] = 1;
					spawnData[21] = -1;
					spawnData[23] = -1;
					spawnData[25] = -1;
					spawnData[27] = -1;
					spawnData[29] = -1;
					spawnData[31] = -1;
					Actor spawned = build(spawnData);
					spawned.groupTag = groupId;
					spawned.facing = faceRight ? 1 : 0;
					spawned.refreshAnim();
					if (dialogOpen)
					{
						spawned.posY = Game.player.posY;
					}
					else if (autoMove)
					{
						spawned.posX = Game.player.posX;
						spawned.posY = Animator.getBaseY(1) << 8;
					}
					else if (Game.isCoverTile(spawned.posX + 128 >> 8, spawned.posY + 128 >> 8) != false)
					{
						spawned.isShielded = true;
					}
					else
					{
						spawned.isShielded = false;
					}

					new StringBuffer().append("Enemy added at : ").append(spawned.posX + 128 >> 8).append(" , ").append(spawned.posY + 128 >> 8);

					switch (entrance)
					{
						case 0:
							if (dialogOpen)
							{
								spawned.setEnemyState(1);
							}
							else if (autoMove)
							{
								spawned.setEnemyState(1);
							}
							else
							{
								spawned.setEnemyState(2);
								spawned.timer = 2000;
							}

							if (stats[19] == 1)
							{
								spawned.phase = 1;
							}
							else
							{
								spawned.phase = 0;
							}
							break; // end case 0

						case 1:
							spawned.setEnemyState(36);
							break;

						case 2:
							spawned.setEnemyState(37);
							break;

						case 3:
							spawned.airTime = 92160;
							spawned.setEnemyState(20);
							break;
					}

					stats[13]--;
					new StringBuffer().append("Only : ").append(stats[13]).append(" enemies left");
					stats[14]--;
					spawnCooldown = stats[9];

					// stats[14] counts enemies left in this wave and stats[13] counts the total.
					// The spawner stops only when both are used up.
					if (stats[14] <= 0) // wave enemies
					{
						setFrame(1);
						if (stats[13] <= 0) // total enemies
						{
							waveDone = true;
							state = 0;
						}
					}
				}
				break; // end intervalSpawn state

			/** WaveSpawn sendWave state */
			case 3:
				setFrame(2);
				stats[14] = stats[8];
				// The wave is clamped to what remains. A wave of 5 with 3 left sends 3.
				if (stats[14] > stats[13])
				{
					stats[14] = stats[13];
				}
				new StringBuffer().append("Wave enemy: ").append(stats[14]);
				spawnCooldown = stats[9];
				// stats[21] is one-shot. Clearing it keeps the idle state from sending again on
				// its own when stats[20] is 1.
				if ((stats[20] == 1) && (stats[21] == 1))
				{
					stats[21] = 0;
				}
				else
				{
					break;
				}
		} // end outer switch
	} // end method

	/** Sets and initialises starting state variables for WaveSpawn */
	final void startWave()
	{
		// This restarts the totals from stats[2] and stats[8] and returns the spawner to idle.
		stats[13] = stats[2];
		stats[14] = stats[8];
		waveDone = false;
		state = 1;
	}
	
	private Actor spawnEntity(int kind, boolean fromLeft, int damage, Actor owner, boolean variant)
	{ return spawnEntityAt(kind, true, damage, owner, 1, variant); }

	private Actor spawnEntityAt(int kind, boolean fromLeft, int damage, Actor owner, int dir, boolean variant)
	{
		Actor child = new Actor(); 
		child.parent = this;
		child.type = -10;
		child.hasSpawned = true;
		child.movesLeft = fromLeft;
		// Only indices 0 to 6 are used by the child, so seven entries are enough.
		child.stats = new int[7];
		child.stats[0] = kind;
		child.stats[5] = kind;
		child.stats[6] = 0;
		child.timer = 1000;
		child.posX = posX;
		child.stats[2] = dir;
		child.airTime = 0;

		if (fromLeft)
		{
			// Shots from the player start 38400 (150 << 8) above it, others 7680 (30 << 8) above.
			child.posY = posY - (child.parent == Game.player ? 38400 : 7680);
			child.depth = depth + 1;
		}
		else
		{
			child.posY = posY - 7680;
			child.depth = depth + 1;
		}

		if (child.parent == Game.player)
		{
			// The player's Y at launch is kept as the reference for the maxDrop clamp in
			// updateMovement.
			child.stats[3] = Game.player.posY;
		}

		if (child.parent == Game.player)
		{
			if (owner != null)
			{
				child.stats[2] = 1;
				child.stats[4] = 0;
			}
		}
		else
		{
			if (Game.absDistance(child.posY - Game.player.posY) == 0)
			{
				child.stats[4] = Actor.baseSpeed;
			}
			else
			{
				// Horizontal speed is about 0.577 of the kind value. A kind of 1024 gives 591.
				child.stats[4] = child.stats[5] * 591 >> 10;
			}
		}

		child.health = damage;
		child.refreshAnim();
		if (child.parent == Game.player)
		{
			if (variant)
			{
				child.animator.play(1, 1);
			}
			else
			{
				child.animator.play(0, 1);
			}
		}
		else
		{
			if (child.stats[2] == 0)
			{
				child.animator.play(17, -1);
			}
			else if (child.stats[2] == 2)
			{
				child.animator.play(14, -1);
			}
			else
			{
				child.animator.play(13, -1);
			}
		}

		int newState = 1;
		child.state = newState;
		child.syncPosition();
		Actor.insertIntoLayer(child, 1);
		return child;
	}

	private void updateMovement()
	{
		switch (state)
		{
			case 0:
				return;

			case 1:
				timer -= Game.frameTime;
				stats[6] += Game.frameTime;
				if (stats[2] == 0)
				{
					// Step is speed * frameTime / 1024. A speed of 2048 over 50 gives 100.
					posX -= stats[4] * Game.frameTime >> 10;
				}
				else if (stats[2] == 2)
				{
					posX += stats[4] * Game.frameTime >> 10;
				}

				// movesLeft sets the vertical direction: true moves up (posY falls), false moves
				// down.
				if (!movesLeft)
				{
					posY += stats[5] * Game.frameTime >> 10;
				}
				else
				{
					posY -= stats[5] * Game.frameTime >> 10;
				}

				if (parent == Game.player)
				{
					// Player shots stop at maxDrop from the Y stored at launch. A last hit check
					// runs at the clamped spot before the shot ends.
					if (Game.absDistance(stats[3] - posY) > maxDrop)
					{
						posY = stats[3] - maxDrop;
						checkAttackHit();
						state = 2;
						return;
					}
				}

				// Speed grows by 1/32 each update, compounding. For example, 320 becomes 330.
				stats[5] = stats[5] + (stats[5] >> 5);
				stats[4] = stats[4] + (stats[4] >> 5);

				if (!isOnScreen())
				{
					state = 2;
				}

				checkAttackHit();

				if (stats[6] > 500 && stats[6] < 1000)
				{
					if (parent == Game.player)
					{
						return;
					}
					else
					{
						if (stats[2] == 0)
						{
							animator.play(24, -1);
							break;
						}
						else if (stats[2] == 2)
						{
							animator.play(21, -1);
							break;
						}
						else
						{
							animator.play(20, -1);
							break;
						}
					}
				}
				else if (stats[6] >= 1000 && parent != Game.player)
				{
					if (stats[2] == 0)
					{
						animator.play(31, -1);
						break;
					}
					else if (stats[2] == 2)
					{
						animator.play(28, -1);
						break;
					}
					else
					{
						animator.play(27, -1);
						break;
					}
				}

				break;

			case 2:
				type = -1;
				return;

			case 8:
				posX += stats[4] * Game.frameTime >> 10;
				posY += stats[5] * Game.frameTime >> 10;
				// Here speed grows by 1/16 per update, so 320 becomes 340.
				stats[5] = stats[5] + (stats[5] >> 4);
				stats[4] = stats[4] + (stats[4] >> 4);

				if (!isOnScreen())
				{
					int newState = 2;
					state = newState;
				}
				tryPursue();
				return;

			case 9:
				// This is the same motion as state 8 at half the step, since it shifts by 11
				// instead of 10.
				posX += stats[4] * Game.frameTime >> 11;
				posY += stats[5] * Game.frameTime >> 11;
				stats[5] = stats[5] + (stats[5] >> 4);
				stats[4] = stats[4] + (stats[4] >> 4);

				if (!isOnScreen())
				{
					int newState = 2;
					state = newState;
				}
				tryPursue();
				return;

			default:
		}
	}

	private void checkAttackHit()
	{
		int[] myBounds;
		if ((myBounds = getBounds0()) == null)
		{
			return;
		}
		if (hasArea(myBounds))
		{
			if (parent == Game.player)
			{
				Actor scan = Actor.actorList[1];
				while (scan != null)
				{
					if (scan.type == 46)
					{
						int[] scanBounds = scan.getBounds0();
						// This test is signed, not absolute. Any target above the projectile
						// passes it, while targets 38400 (150 << 8) or more below do not.
						if ((scan.posY - posY < 38400))
						{
							if (rectsOverlap(scanBounds, myBounds))
							{
								if (Game.absDistance(scan.posX - posX) <= 6144)
								{
									if (scan.state != 3 && scan.state != 2 && scan.state != 4 && scan.state != 5 && !scan.isDisabled)
									{
										scan.health -= health;
										if (scan.health <= 0)
										{
											scan.setState4(2);
										}
										else
										{
											scan.setState4(3);
										}

										// Only the first eligible target is hit. The projectile
										// then ends.
										int newState = 2;
										state = newState;
										break;
									}
								}
							}
						}
					}
					scan = scan.next;
				}
			}
			else
			{
				int[] playerBounds;
				if ((playerBounds = Game.player.getBounds0()) == null)
				{
					return;
				}
				if (Game.player.posY - posY < 38400)
				{
					if (rectsOverlap(playerBounds, myBounds))
					{
						// The projectile is used up even when an arena hit is ignored because the
						// player is already in state 45 or 46.
						int newState = 2;
						state = newState;
						if (Game.arenaMode)
						{
							if (Game.player.state != 45 && Game.player.state != 46)
							{
								Game.player.health -= health;
								Game.hitState = 2;
								Game.player.setState(45);
								return;
							}
						}
						else
						{
							Game.player.damage(health);
							return;
						}
					}
				}
			}
		}
	}

	private void setState4(int state)
	{
		int anim = 0;

		switch (state)
		{
			case 0:
				if (stats[8] == 0)
				{
					moveTo(3, -1);
				}
				else
				{
					moveTo(0, -1);
				}
				break;

			case 1:
				if (stats[8] == 0)
				{
					Actor target = Game.player;
					int distSq = Game.distanceSquared(posX + 128 >> 8, posY + 128 >> 8, target.posX + 128 >> 8, target.posY + 128 >> 8);
					int dx;
					int dxSq = (dx = (posX + 128 >> 8) - (target.posX + 128 >> 8)) * dx;

					int side;
					// Here distSq <= 4 * dx² means |dx| is at least half the distance, so the
					// target is within 60 degrees of horizontal. With dx = 10, dy = 10: 200 <= 400
					// gives a side shot. With dx = 5, dy = 10: 125 > 100 gives a frontal shot.
					if (dx > 0 && distSq <= dxSq << 2)
					{
						side = 0;
					}
					else if (dx < 0 && distSq <= dxSq << 2)
					{
						side = 2;
					}
					else
					{
						side = 1;
					}

					updateFacing();
					anim = 4;

					if (side == 0 || side == 2)
					{
						anim = 5;
					}
				}
				else
				{
					anim = 2;
				}
				moveTo(anim, 1);
				break;

			case 2:
				fxSprite = 3;
				moveTo(9, 1);
				Game.killCounts[1]++;
				Actor.awardExperience(this, group);
				Game.spawnEffect(this, 9);
				break;

			case 3:
				if (stats[8] == 0)
				{
					moveTo(6, 1);
				}
				else
				{
					moveTo(7, 1);
				}
				fxSprite = 3;
				break;

			case 4:
				// Respawn returns to the stored home point at full health, facing the walk target
				// in stats[4].
				posX = stats[6];
				posY = stats[7];
				health = maxHealth;
				syncPosition();

				if (posX > stats[4])
				{
					facing = 0;
				}
				else
				{
					facing = 1;
				}

				animator.setPosition(screenX, mapY);
				moveTo(1, -1);
				break;

			case 5:
				moveTo(11, 1);
				break;
		}

		// The state is stored after the animation change, so the cases above still see the
		// previous state in this.state.
		this.state = state;
	}

	private void updateBehavior2()
	{
		if (isDisabled)
		{
			return;
		}

		boolean animFinished = animator.isFinished();

		// Health at or below zero forces the dying state unless it is already dying (2) or dead
		// (5).
		if (health <= 0 && state != 2 && state != 5)
		{
			setState4(2);
		}

		switch (state)
		{
			case 0:
				if (Game.arenaMode && stats[0] == Game.currentZoneId)
				{
					boolean ready = false;

					if (stats[8] == 0)
					{
						ready = true;
					}
					else if (stats[8] == 1)
					{
						// Melee actors (stats[8] == 1) wait until some type-43 actor is within
						// rangeX and rangeY.
						for (Actor other = Actor.actorList[1]; other != null; other = other.next)
						{
							if (other.type == 43)
							{
								if (Game.absDistance(posX - other.posX) < Actor.rangeX && Game.absDistance(posY - other.posY) < Actor.rangeY)
								{
									ready = true;
									break;
								}
							}
						}
					}

					if (ready)
					{
						if (chaseTimer2 <= 0)
						{
							setState4(1);
						}
						else
						{
							chaseTimer2 -= Game.frameTime;
						}
						return;
					}
				}
				break;

			case 1:
				Actor other;

				if (stats[8] == 0)
				{
					// animTriggered makes the shot fire once per attack animation, on frame 4
					// only.
					if (Game.isOnFrame(animator, 4) && !animTriggered)
					{
						animTriggered = true;
						// The front animation (4) shoots straight with dir 1. The side animation
						// shoots toward facing.
						int dir = animator.getAnimation() == 4 ? 1 : facing == 1 ? 2 : 0;
						spawnEntityAt(Actor.baseSpeed, false, 5, Game.player, dir, false);
					}

					if (animFinished)
					{
						animTriggered = false;
						setState4(0);
						// The ranged cooldown is random between stats[3] and twice that. Melee
						// uses exactly stats[3].
						chaseTimer2 = Game.randomInt(stats[3], stats[3] << 1);
					}
				}
				else
				{
					if (!animTriggered)
					{
						for (other = Actor.actorList[1]; other != null; other = other.next)
						{
							if (other.type == 43)
							{
								if (Game.absDistance(posX - other.posX) < Actor.rangeX && Game.absDistance(posY - other.posY) < Actor.rangeY)
								{
									if (rectsOverlap(other.getBounds0(), getBounds2()))
									{
										other.health -= stats[9];
										other.fxSprite = 2;

										if (other.health <= 0)
										{
											other.setAction(8);
										}

										// Only one target is struck per swing.
										animTriggered = true;
										break;
									}
								}
							}
						}
					}

					if (animFinished)
					{
						animTriggered = false;
						setState4(0);
						chaseTimer2 = stats[3];
						return;
					}
				}
				break;

			case 2:
				if (animFinished)
				{
					setState4(5);
					Actor.awardExperience(this, group);
				}
				break;

			case 3:
				if (animFinished)
				{
					setState4(0);
				}
				break;

			case 4:
				if (facing == 0)
				{
					// The step is a fixed 1280 (5 << 8) per update and does not scale with
					// frameTime.
					posX -= 1280;
					if (posX <= stats[4])
					{
						posX = stats[4];
						setState4(0);
						return;
					}
				}
				else
				{
					posX += 1280;
					if (posX >= stats[4])
					{
						posX = stats[4];
						setState4(0);
					}
				}
				break;

			case 5:
				if (animFinished)
				{
					// Only ranged actors (stats[8] == 0) respawn, and each respawn uses one of
					// Game.respawnCount.
					if (stats[8] == 0 && Game.respawnCount > 0)
					{
						setState4(4);
						Game.respawnCount--;
						return;
					}
					else
					{
						Actor cached;
						if ((cached = findCachedById(Game.currentZoneId)) != null)
						{
							// Giving back the slot lets the owning WaveSpawn's attackers count
							// fall again, so its cap can admit a new wave.
							cached.pendingHits--;
							Actor spawner;
							if ((spawner = findById(groupTag)) != null)
							{
								spawner.attackers--;
							}
						}
						scanNearbyEnemies();
						type = -1;
					}
				}
		} // end switch
	} // end updateBehavior2
}
