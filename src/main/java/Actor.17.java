final class Actor implements Updatable, Renderable
{
	int facing = 1;
	int health;
	int maxHealth;
	int state;
	private int pendingCount;
	boolean visible;
	static int frameCounter;
	private static boolean globalFlag = false;
	Actor next;
	Actor prev;
	boolean dead = false;
	boolean active2 = false;
	boolean hitFlag = false;
	private boolean locked = false;
	int posZ = 0;
	int velZ = 0;
	Actor owner = null;
	private int anchorX;
	int type;
	boolean isShielded;
	int posX;
	int posY;
	private int groundY;
	int screenX;
	int drawFlags;
	int[] stats;
	int[] params;
	public Animator animator;
	private int linkId;
	int subType = -1;
	private static boolean[] spawnFlags = null;
	private boolean isProjectile = false;
	private int[] hitBox = null;
	static Actor[] actorList = new Actor[7];
	static Actor lastActor = null;
	public static int[] sharedParams = new int[4];
	private static int tickCount;
	private static int spawnCount;
	private static int waveCount;
	private static int spawnX;
	private static int spawnY;
	private int modeValue;
	private static int idleCount;
	static Actor activeTarget;
	private int edgeX;
	private int edgeY;
	private static int destroyedCount;
	private static int stateTimerInit;
	private static boolean initialized = false;
	private int stateCounter;
	private int stateStep;
	private int stateTimer;
	private int timer;
	private int cooldown4;
	private static int[] shotParams;
	private static int[][] collisionGrid;
	private static int lastAnimId;
	private int chaseTimer2;
	int cooldown;
	private static Animator sharedAnimator;
	private static int[][] spawnTable;

	private void updateShot()
	{
		boolean endOfFrame = this.animator.isFinished();
		switch (state)
		{
		case 0:
			if (owner.type == 44)
			{
				checkEnemyHits();
			}
			else
			{
				checkPlayerHit();
			}
			if (!endOfFrame && (owner.type != 45 || owner.stats[45] != 18))
			{
				break;
			}
			// The shot leaves state 0 when its frame ends. A shot whose owner has type 45 and
			// stats[45] == 18 leaves at once. It moves one step in the same frame so it does not
			// stall for a frame.
			changeState(1);
			setAnim(shotParams[0], -1);
			// Positions are fixed point with 8 fraction bits. The product is cut to whole units
			// before the shift back, so sub-unit steps are dropped. For example, stats[10] = 200
			// and frameTime = 50 give 10000 >> 10 = 9, so posX grows by 2304.
			posZ += velZ * Game.frameTime >> 10 << 8;
			posX += stats[10] * Game.frameTime >> 10 << 8;
			posY += stats[12] * Game.frameTime >> 10 << 8;
			return;
		case 1:
			posZ += velZ * Game.frameTime >> 10 << 8;
			posX += stats[10] * Game.frameTime >> 10 << 8;
			posY += stats[12] * Game.frameTime >> 10 << 8;
			if (owner.type == 44)
			{
				checkEnemyHits();
				// The shot ends only when it is past the screen edge it travels toward: x < 0
				// going left (facing 0) or x > 640 going right (facing 1).
				if ((screenX >= 0 || facing != 0) && (screenX <= 640 || facing != 1))
				{
					break;
				}
				state = 3;
			}
			else
			{
				checkPlayerHit();
				if ((screenX >= 0 || facing != 0) && (screenX <= 640 || facing != 1))
				{
					break;
				}
			}
			// 出了画面
			type = -1;
			break;
		default:
			break;
		}
	}

	private void checkEnemyHits()
	{
		int[] bounds = getBounds0();
		Actor enemy = actorList[1];
		while (enemy != null)
		{
			if (enemy != null && isEnemyType(enemy.type) && enemy.stats[1] != 6 && !enemy.dead && !enemy.active2 && enemy.health > 0)
			{
				// Enemies more than 60 units (15360) off the shot's lane in stats[11] are skipped.
				// stats[11] is set only in fireShot for type-45 shooters.
				if (Game.abs(enemy.posY - stats[11]) > 15360)
				{
					new StringBuffer().append("Y : ").append(enemy.posY + 128 >> 8).append("  bullY: ")
							.append(stats[11] + 128 >> 8);
					enemy = enemy.next;
					continue;
				}
				if (rectsOverlap(enemy.getBounds0(), bounds))
				{
					// Only type-45 targets take damage here. Other enemies only show a hit effect.
					// Either way the first hit ends the shot.
					if (enemy.type == 45)
					{
						enemy.takeHit(1, 10, 0);
					}
					else
					{
						spawnHitEffect(posX, posY - posZ);
					}
					// Focus moves to the struck enemy only when there is no focus or the focused
					// actor has no health left.
					if (activeTarget == null || activeTarget != null && activeTarget.health <= 0)
					{
						setFocusUnit(enemy);
					}
					type = -1;
					return;
				}
				enemy = enemy.next;
				continue;
			}
			enemy = enemy.next;
		}
		if (!Game.inBounds(posX + 128 >> 8, posY + 128 >> 8))
		{
			type = -1;
		}
	}

	private void checkPlayerHit()
	{
		int[] bounds;
		// The player must be within 25 units (6400) in Y as well as overlapping.
		if (isVisible(bounds = getBounds0()) && Game.abs(Game.player.posY - posY) < 6400 && rectsOverlap(Game.player.getBounds0(), bounds))
		{
			// Only shots from a type-45 owner with stats[45] == 18 end on hitting the player.
			// Others stay and can hit again on later calls.
			if (owner.type == 45 && owner.stats[45] == 18)
			{
				type = -1;
			}
			dealDamage(stats[0]);
		}
	}

	private Actor fireShot(int kind)
	{
		int offset = 0;
		int speed = 200;
		Actor shooter = this;
		Game.playSound(0, 23, false);
		Actor shot;
		(shot = new Actor()).owner = shooter;
		shot.type = -3;
		shot.isProjectile = true;
		shot.facing = shooter.facing;
		shot.stats = new int[13];
		shot.state = 0;
		shot.stats[0] = shotParams[1];
		// The sign of the x speed follows facing, where 1 means right.
		shot.stats[10] = speed * (shooter.facing == 1 ? 1 : -1);
		shot.velZ = 0;
		shot.stats[12] = 0;
		shot.initPhysics();
		if (shooter.type == 45)
		{
			shot.posX = shooter.posX;
			shot.stats[11] = shooter.posY;
			shot.posY = shooter.posY;
		}
		if (shooter.type == 45)
		{
			if (shooter.stats[45] == 18)
			{
				// Muzzle heights are 45, 64 and 54 units. Non-45 shooters also add their own
				// height.
				shot.posZ = 11520;
			}
			else
			{
				shot.posZ = 16384;
			}
		}
		else
		{
			shot.linkId = -1;
			shot.posZ = 13824 + shooter.posZ;
		}
		shot.groundY = shooter.groundY;
		shot.init();
		addActor(shot, 1);
		return shot;
	}

	private void setMode2(int newState)
	{
		new StringBuffer().append("minotaur set state:").append(newState);
		int animId = -1;
		int loop = 0;
		// Every state change clears these counters and the dead flag. States 0, 1 and 19 set dead
		// again below.
		stateTimer = 0;
		stateCounter = 0;
		stateStep = 0;
		dead = false;
		switch (newState)
		{
		case 0:
			animId = 0;
			if (stats[0] == 1 && stats[14] == 0)
			{
				dead = true;
				timer = 5000;
			}
			break;
		case 1:
			animId = 1;
			if (stats[0] == 1 && stats[14] == 0)
			{
				dead = true;
			}
			break;
		case 2:
			animId = 23;
			loop = 1;
			break;
		case 3:
			animId = 30;
			break;
		case 4:
			animId = 4;
			loop = 1;
			break;
		case 5:
			animId = 5;
			loop = 1;
			break;
		case 6:
			animId = 6;
			loop = 1;
			break;
		case 7:
			switch (stats[5])
			{
			case 0:
				animId = 8;
				break;
			case 1:
				animId = 7;
				break;
			default:
				break;
			}
			loop = 1;
			break;
		case 8:
			animId = 9;
			loop = 1;
			break;
		case 9:
			animId = 16;
			loop = 1;
			break;
		case 10:
			animId = 10;
			loop = 1;
			break;
		case 11:
			animId = 11;
			break;
		case 12:
			animId = 12;
			loop = 1;
			break;
		case 13:
			animId = 24;
			loop = 1;
			stateTimer = stateTimerInit;
			break;
		case 14:
			animId = 26;
			// stats[15] records which recovery state (14 or 15) state 16 returns to while timer is
			// still running.
			stats[15] = 1;
			break;
		case 15:
			animId = 28;
			stats[15] = 2;
			cooldown = 0;
			break;
		case 16:
			animId = 21;
			loop = 1;
			stateTimer = stateTimerInit;
			cooldown = 0;
			break;
		case 17:
			animId = 23;
			loop = 1;
			break;
		case 18:
			animId = 3;
			loop = 1;
			break;
		case 19:
			animId = 30;
			dead = true;
			break;
		case 20:
		case 21:
			animId = 14;
			break;
		case 22:
			animId = 15;
			loop = 1;
			break;
		case 23:
			animId = 17;
			loop = 1;
			break;
		case 24:
			animId = 18;
			loop = 1;
			break;
		case 25:
			animId = 19;
			loop = 1;
			break;
		case 26:
			animId = 20;
			break;
		case 27:
			animId = 25;
			loop = 1;
			break;
		case 28:
			animId = 29;
			break;
		case 29:
			animId = 21;
			loop = 1;
			break;
		case 30:
			animId = 22;
			loop = 1;
			break;
		case 31:
			animId = 21;
			loop = 1;
			break;
		case 32:
			animId = 31;
			loop = 1;
			break;
		case 33:
			animId = 32;
			loop = 1;
			break;
		case 34:
			animId = 23;
			loop = 1;
			Game.playSound(0, 8, false);
			break;
		case 35:
			animId = 5;
			loop = 1;
			stats[17] = 0;
			break;
		default:
			break;
		}
		// state is stored before the animation is set because the state-14 branch below reads it.
		this.state = newState;
		if (animId != -1)
		{
			if (this.state == 14)
			{
				// 朝向决定动画
				animId += facing;
				animator.setAnim(animId, loop != 0 ? 1 : -1);
				drawFlags &= ~1;
				animator.flags = drawFlags & 0xf;
			}
			else
			{
				setAnim(animId, loop != 0 ? 1 : -1);
			}
			Game.notifyAnim(this, animId);
		}
	}

	private void updateAi3()
	{
		// 血量低于设定值时触发事件
		if (stats[3] != -1 && stats[3] != 65535 && health * 100 <= stats[2] * maxHealth)
		{
			Game.postEvent(100, stats[4], stats[3], -1, -1);
			destroy();
			return;
		}

		// 血量满的时候
		if ((health == maxHealth) && (state == 0))
		{
			health--;
			setupMode();
		}

		phaseCheck:
		{
			if (stats[0] == 2)
			{
				// The phase-2 check comes first. A drop from phase 0 straight below 10% therefore
				// enters phase 1 this frame and phase 2 on the next.
				if (stats[5] == 1 && (health * 100) <= (10 * maxHealth))
				{
					//3阶段
					stats[5] = 2;
					setMode2(28);
					stats[6] = 0;
					stats[7] = 0;
					stats[8] = 0;
				}
				else if ((stats[5] == 0) && (health * 100 <= (50 * maxHealth)))
				{
					//二阶段
					stats[5] = 1;
					stats[6] = 3;
					stats[7] = 3;
					stats[8] = 3;
					setMode2(18);
				}

				int nowState;
				// stats[13] holds the lowest HP level reached. Each level's action in column 1 of
				// collisionGrid runs once, only when health moves down.
				if ((nowState = getHpLevel()) < stats[13])
				{
					stats[13] = nowState;

					switch (collisionGrid[nowState][1])
					{
					case 0:
						if (stats[7] == 3)
						{
							if (stats[5] == 1)
								stats[7] = 4;
							else
								stats[7] = 2;
							if (nowState == collisionGrid.length - 1)
							{
								placeAtEdge();
								setTarget(Game.player.posX, Game.player.posY, 20);
								break;
							}
							enterFromEdge();
						}
						break;
					case 1:
						if (stats[8] == 3)
						{
							stats[8] = 2;
							setMode2(25);
							stats[16] = 1;
							// 开弩弓兵的门
							for (Actor e2 = actorList[1]; e2 != null; e2 = e2.next)
							{
								if (e2.type == 21 && !e2.active2 && e2.dead && e2.subType == 1 && e2.animator.getAnimId() == 2)
								{
									e2.dead = false;
								}
							}
						}
						break;
					default:
						break;
					}
				}
			}
			else if (stats[0] == 1)
			{
				if (chaseTimer2 <= 0)
				{
					switch (stats[14])
					{
					// For 7 frames the screen flashes on alternate 64 ms windows and the rest of
					// phaseCheck is skipped. On the 8th frame stats[14] turns to 1 for 5000 ms.
					case 0:
						pendingCount++;
						if (pendingCount < 8)
						{
							if ((System.currentTimeMillis() & 0x40L) != 0L)
								Game.flashScreen(2, -1);
							break phaseCheck;
						}
						stats[14] = 1;
						chaseTimer2 = 5000;
						setMode2(15);
						timer = 5000;
						break;

					case 1:
						stats[14] = 0;
						chaseTimer2 = 15000;
						// Starting from -1 makes the next warning last 9 frames.
						pendingCount = -1;
						break;

					default:
						break;
					}

					// The animations of type-21 subtype 10 and 30 actors follow stats[14]. Each
					// switches only from the pose that matches the other value.
					for (Actor p = actorList[1]; p != null; p = p.next)
					{
						if (p.type == 21 && !p.active2)
						{
							if (p.subType == 10)
							{
								if ((stats[14] == 0) && (p.animator.getAnimId() == 4))
								{
									p.animator.setAnim(5, 1);
								}
								else if ((stats[14] == 1) && (p.animator.getAnimId() == 6))
								{
									p.animator.setAnim(4, -1);
								}
							}
							else if (p.subType == 30)
							{
								if ((stats[14] == 0) && (p.animator.getAnimId() == 0))
								{
									p.animator.setAnim(1, 1);
								}
								else if ((stats[14] == 1) && (p.animator.getAnimId() == 2))
								{
									p.animator.setAnim(0, -1);
								}
							}
						}
					}
				}
			}
		}

		boolean endOfFrame = this.animator.isFinished();

		// 死了当然要做
		if ((health <= 0) && (state != 2) && (state != 3))
		{
			setMode2(2);
		}
		// 计时
		if (timer > 0)
			timer -= Game.frameTime;
		if (chaseTimer2 > 0)
			chaseTimer2 -= Game.frameTime;
		if (cooldown > 0)
			cooldown -= Game.frameTime;
		if (cooldown4 > 0)
			cooldown4 -= Game.frameTime;
		if (activeTarget == null)
			setFocusUnit(this);

		switch (state)
		{
			//站立
		case 0:
			switch (stats[0])
			{
			case 0:
			case 2:
				setMode2(1);
				break;

			case 1:
				if (timer <= 0)
				{
					setMode2(1);
				}
				break;

			case 3:
			case 4:
			case 6:
				if (stats[7] == 1)
				{
					stats[7] = 2;
					setTarget(Game.player.posX, Game.player.posY, 20);
				}
				break;

			case 5:
				if (stats[7] == 1)
				{
					stats[7] = 2;
					setMode2(20);
				}
				break;

			default:
				break;
			}
			break;

			//移动
		case 1:
		{
			setTarget(Game.player.posX, Game.player.posY, 1);
			moveAndCollide();
			int roll = Game.random(0, 100);

			if (isNearPlayer(7200))
			{
				// When close, a 30% roll grabs (state 7), except when stats[0] == 1, which always
				// attacks. The charge flag stats[6] is re-armed to 3 unless it is 0.
				if ((roll < 30) && (stats[0] != 1))
				{
					setMode2(7);
				}
				else
				{
					setMode2(4);
					if (stats[0] == 1)
					{
						cooldown = 500;
					}
				}
				if (stats[6] != 0)
					stats[6] = 3;
				break;
			}
			if (isNearPlayer(28800) && (stats[6] == 3))
			{
				if (roll < 30)
				{
					setMode2(10);
					stats[6] = 1;
					break;
				}
				// Setting 2 stops the charge roll from repeating until a close attack re-arms it.
				stats[6] = 2;
			}
			break;
		}

		case 2:
			if (endOfFrame)
			{
				destroy();
				setMode2(3);
			}
			break;

		case 4:
			// This is a three-hit chain: state 4 goes to 5 and 5 goes to 6 while the player stays
			// within 7200.
			if (isStunned() && rectsOverlap(getBounds2(), Game.player.getBounds0()))
			{
				hitAt(10, 20 * (facing == 1 ? 1 : -1), false);
			}
			if (endOfFrame)
			{
				if (isNearPlayer(7200))
				{
					setMode2(5);
					break;
				}
				if (stats[0] == 1)
				{
					setMode2(27);
					break;
				}
				setMode2(0);
			}
			break;

		case 5:
			if (isStunned() && rectsOverlap(getBounds2(), Game.player.getBounds0()))
			{
				hitAt(10, 20 * (facing == 1 ? 1 : -1), false);
			}
			if (endOfFrame)
			{
				if (isNearPlayer(7200))
				{
					setMode2(6);
					break;
				}
				if (stats[0] == 1)
				{
					setMode2(27);
					break;
				}
				setMode2(0);
			}
			break;

		case 6:
			if (isStunned() && rectsOverlap(getBounds2(), Game.player.getBounds0()))
			{
				hitAt(10, 20 * (facing == 1 ? 1 : -1), false);
			}
			if (endOfFrame)
			{
				if (stats[0] == 1)
				{
					setMode2(27);
					break;
				}
				setMode2(0);
			}
			break;

		case 7:
			if (endOfFrame)
			{
				setMode2(8);
			}
			break;

		case 8:
			if (isStunned() && rectsOverlap(getBounds2(), Game.player.getBounds0()))
			{
				hitAt(20, 20 * (facing == 1 ? 1 : -1), false);
				// endOfFrame was read before the switch. If the hit and the frame end land on the
				// same frame, state 14 replaces 9.
				setMode2(9);
			}
			if (endOfFrame)
			{
				setMode2(14);
				timer = stats[5] == 1 ? 3000 : 6000;
			}
			break;

		case 9:
			if (isStunned() && rectsOverlap(getBounds2(), Game.player.getBounds0()))
			{
				hitAt(20, 20 * (facing == 1 ? 1 : -1), true);
			}
			if (endOfFrame)
			{
				setMode2(0);
			}
			break;

		case 10:
			if (endOfFrame)
			{
				setMode2(11);
				chaseTimer2 = 3000;
			}
			break;

			// 抓人
		case 11:
			setTarget(Game.player.posX, Game.player.posY, 11);
			moveAndCollide();
			if (isStunned() && rectsOverlap(getBounds2(), Game.player.getBounds0()))
			{
				hitAt(10, 20 * (facing == 1 ? 1 : -1), true);
				setMode2(12);
				chaseTimer2 = 0;
			}
			// 时间到了
			if (chaseTimer2 <= 0)
			{
				setMode2(12);
			}
			break;

		case 12:
			if (endOfFrame)
			{
				setMode2(15);
				timer = stats[5] == 1 ? 3000 : 6000;
			}
			break;

		case 13:
			moveAndCollide();
			if (endOfFrame)
			{
				setMode2(4);
			}
			break;

		case 14:
			if (timer <= 0)
			{
				switch (stats[0])
				{
				case 0:
				case 2:
					setMode2(0);
					break;
				case 1:
					setMode2(27);
					break;
				case 3:
				case 4:
				case 6:
					enterFromEdge();
					break;
				case 5:
					stats[7] = 1;
					setMode2(0);
					break;
				default:
					break;
				}
				stats[15] = 0;
			}
			break;

		case 15:
			if (timer <= 0)
			{
				switch (stats[0])
				{
				case 1:
					setMode2(27);
					break;
				case 5:
					stats[7] = 1;
				default:
					setMode2(0);
					break;
				}
				stats[15] = 0;
			}
			break;

		case 16:
			moveAndCollide();
			if (endOfFrame)
			{
				finishAttack();
				if (timer > 0 && stats[15] != 0)
				{
					switch (stats[15])
					{
					case 1:
						setMode2(14);
						break;
					case 2:
						setMode2(15);
						break;
					default:
						break;
					}
					break;
				}
				switch (stats[0])
				{
				case 1:
					setMode2(27);
					break;
				case 3:
				case 4:
				case 6:
					enterFromEdge();
					break;
				case 5:
					stats[7] = 1;
					setMode2(0);
					break;
				default:
					if (stats[5] == 2)
					{
						setMode2(28);
						break;
					}
					setMode2(0);
					break;
				}
			}
			break;

		case 17:
			if (endOfFrame)
			{
				finishAttack();
				switch (stats[0])
				{
				case 1:
					if (timer > 0 && stats[15] == 2)
					{
						setMode2(15);
						break;
					}
					setMode2(27);
					break;
				case 3:
				case 4:
				case 6:
					enterFromEdge();
					break;
				default:
					if (stats[5] == 2)
					{
						setMode2(28);
						break;
					}
					if (isNearPlayer(7200) && Game.random(0, 100) < 0)
					{
						setMode2(7);
						break;
					}
					setMode2(0);
					break;
				}
			}
			break;

		case 18:
			if (endOfFrame)
			{
				setMode2(0);
			}
			break;

		case 19:
		{
			if (timer <= 0)
			{
				placeAtEdge();
				setTarget(Game.player.posX, Game.player.posY, 20);
				break;
			}
			// 保持在玩家的一侧
			int distance = 81920;
			// The actor holds 320 units (81920) from the player, on the side it is already on.
			if (Game.player.posX < posX)
			{
				posX = Game.player.posX + distance;
				break;
			}
			posX = Game.player.posX - distance;
			break;
		}

		case 20:
			switch (stats[0])
			{
			case 2:
			case 3:
			case 4:
			case 6:
				if (chaseTimer2 <= 0)
				{
					if (timer <= 0)
					{
						switch (stats[0])
						{
						case 2:
							if (stats[7] == 4)
							{
								stats[7] = 2;
								enterFromEdge();
								break;
							}
							setMode2(14);
							timer = 6000;
							stats[7] = 3;
							break;
						case 3:
							setMode2(14);
							timer = 6000;
							break;
						case 4:
							enterFromEdge();
							break;
						case 6:
							if (stats[10] > 0)
							{
								enterFromEdge();
								break;
							}
							resetStats(0);
							break;
						default:
							break;
						}
						break;
					}
					moveAndCollide();
					Game.focusActor = this;
					if (isStunned() && rectsOverlap(getBounds2(), Game.player.getBounds0()))
					{
						hitAt(5, 20 * (facing == 1 ? 1 : -1), false);
						setMode2(22);
						stats[7] = 3;
					}
					break;
				}
				placeAtEdge();
				Game.focusActor = this;
				break;

			case 5:
				setTarget(Game.player.posX, Game.player.posY, 20);
				moveAndCollide();
				Game.focusActor = this;
				if (isStunned() && rectsOverlap(getBounds2(), Game.player.getBounds0()))
				{
					// 一瞬杀
					Game.player.health = 0;
					Game.player.setState(2);
					setMode2(0);
				}
				break;

			default:
				break;
			}
			break;

		case 21:
			switch (stats[0])
			{
			case 2:
			case 3:
			case 4:
			case 6:
			{
				int left;
				// The view is 640 units wide (163840). The actor may stray 40 units (10240) past
				// either edge before it switches to state 19 for 2000 ms.
				int right = (left = Animator.getViewPos(1) << 8) + 163840;
				if (timer > 0 && posX > left - 10240 && posX < right + 10240)
				{
					moveAndCollide();
					break;
				}
				setMode2(19);
				timer = 2000;
				break;
			}
			default:
				break;
			}
			break;

		case 22:
			if (isStunned() && rectsOverlap(getBounds2(), Game.player.getBounds0()))
			{
				hitAt(10, 20 * (facing == 1 ? 1 : -1), false);
			}
			if (endOfFrame)
			{
				setMode2(23);
			}
			break;

		case 23:
			if (endOfFrame)
			{
				setMode2(24);
			}
			break;

		case 24:
			if (isStunned() && rectsOverlap(getBounds2(), Game.player.getBounds0()))
			{
				hitAt(10, 20 * (facing == 1 ? 1 : -1), true);
			}
			if (endOfFrame)
			{
				switch (stats[0])
				{
				case 3:
				case 4:
					enterFromEdge();
					break;
				case 6:
					if (stats[10] > 0)
					{
						enterFromEdge();
						break;
					}
					resetStats(0);
					break;
				default:
					setMode2(0);
					break;
				}
			}
			break;

		case 25:
			if (endOfFrame)
			{
				setMode2(26);
				timer = 10000;
			}
			break;

		case 26:
			if (timer <= 0)
			{
				setMode2(15);
				timer = stats[5] == 1 ? 3000 : 6000;
				if (stats[16] == 1)
					releaseIdleUnits();
				break;
			}
			Game.shakeScreen(5, 10);
			// An unshielded player is hit on every frame of the 10 s quake.
			if (!Game.player.isShielded)
			{
				hitAt(5, 20 * (facing == 1 ? 1 : -1), true);
				break;
			}
			if (stats[16] == 1)
				releaseIdleUnits();
			break;

		case 27:
			if (endOfFrame)
			{
				setMode2(0);
			}
			break;

		case 34:
			if (endOfFrame)
			{
				destroy();
				setMode2(3);
			}
			break;

		case 35:
			// stats[17] makes the 10-point hit apply once per entry into state 35.
			if (stats[17] == 0)
			{
				stats[17] = 1;
				Game.player.setState(64);
				Game.player.health -= 10;
			}
			if (endOfFrame)
			{
				stats[5] = 1;
				// 11% sits just above the 10% phase-2 threshold. For example, a max of 200 gives
				// 22.
				health = 11 * maxHealth / 100;
				stats[6] = 3;
				stats[7] = 3;
				stats[8] = 3;
				setMode2(0);
			}
			break;

		default:
			break;
		}

		// 动画到指定帧时播放音效
		switch (this.animator.getAnimId())
		{
		case 9:
			// The sound plays once when the frame crosses 2, or 1, 14 and 38 for animation 20.
			// lastAnimId holds the previous frame index, not an animation id, and it is shared by
			// all actors.
			if (lastAnimId < 2 && Game.reachedFrame(this.animator, 2) && Game.soundMode == 1)
			{
				Game.playSound(0, 18, false);
			}
			break;

		case 20:
			if ((lastAnimId < 1 && Game.reachedFrame(this.animator, 1) || lastAnimId < 14 && Game.reachedFrame(this.animator, 14) || lastAnimId < 38 && Game.reachedFrame(this.animator, 38))
					&& Game.soundMode == 1)
			{
				Game.playSound(0, 18, false);
			}
			break;

		default:
			break;
		}
		lastAnimId = this.animator.getFrame();
	}
}
