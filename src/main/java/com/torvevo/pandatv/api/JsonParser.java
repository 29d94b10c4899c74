/*
 * Converts JSON response text from the server into the app's bean objects: lists of categories,
 * columns, contents, channels, programs, products and packages, plus orders, play permissions and
 * the shared User. Every method is static and keeps no state of its own. memberLogin,
 * upLoadResource and getUserByUsessionIdServlet write into the object returned by
 * User.getInstance(). getChannelById, getContentExt and getContent fill in an object the caller
 * passes. Most list parsers share one pattern: an empty response gives an empty list, a caught
 * exception gives null, and each array element is copied field by field into setters. Shared
 * helpers (isEmptyJSONArray, parserSameList, parserSame1List, parsePayType) serve several parsers,
 * and both package parsers delegate to listVodPackageByContentid.
 */
package com.torvevo.pandatv.api;

import android.text.TextUtils;

import com.torvevo.pandatv.bean.Category;
import com.torvevo.pandatv.bean.Channel;
import com.torvevo.pandatv.bean.Column;
import com.torvevo.pandatv.bean.Comment;
import com.torvevo.pandatv.bean.Content;
import com.torvevo.pandatv.bean.EventBean;
import com.torvevo.pandatv.bean.HomeStart;
import com.torvevo.pandatv.bean.Order;
import com.torvevo.pandatv.bean.PPackage;
import com.torvevo.pandatv.bean.PProduct;
import com.torvevo.pandatv.bean.PayType;
import com.torvevo.pandatv.bean.PlayPower;
import com.torvevo.pandatv.bean.Program;
import com.torvevo.pandatv.bean.Province;
import com.torvevo.pandatv.bean.Result;
import com.torvevo.pandatv.bean.Segment;
import com.torvevo.pandatv.bean.SingleProduct;
import com.torvevo.pandatv.bean.Stream;
import com.torvevo.pandatv.bean.User;
import com.torvevo.pandatv.database.MyMessgaeDao;
import com.torvevo.pandatv.utils.JSONArray;
import com.torvevo.pandatv.utils.JSONObject;
import com.torvevo.pandatv.utils.Utils;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * A holder of static parse methods only. The contract for empty, failed and successful input
 * differs from method to method, so check each method's null-versus-empty behaviour before relying
 * on it.
 */
public class JsonParser {
		
		 /**
		  * Returns true only when the response parses as an object whose integer "result" equals
		  * 1. A null response or a JSONException leaves the default false, so a malformed body and
		  * a non-1 code look the same to the caller.
		  */
		 public static boolean isSucessful(String response) {
		        boolean result = false;
		        if (response != null) {
		            try {
		                JSONObject sucObj = new JSONObject(response);
		                result = sucObj.getInt("result") == 1;
		            } catch (JSONException e) {
		                e.printStackTrace();
		            }
		        }
		        return result;
		  }

		  /**
		   * 空响应或解析失败时视为token失效
		   */
		  public static boolean isInvalidToken(String response) {
		        // The default of true is what makes the empty and failed cases report an invalid
		        // token. Once parsing succeeds the value is replaced, so result 1 gives false and
		        // result 2 gives true.
		        boolean result = true;
		        if (!TextUtils.isEmpty(response)) {
		            try {
		                JSONObject object = new JSONObject(response);
		                result = (object.getInt("result") == 2);
		            } catch (JSONException e) {
		                e.printStackTrace();
		            }
		        }
		        return result;
		  } 

		  
		/**
		 * Treats null and zero-length arrays alike, so callers can skip both list creation and the
		 * loop with one check.
		 */
		private static boolean isEmptyJSONArray(JSONArray jsonArr) {
			if (jsonArr == null || jsonArr.length() == 0) {
				return true;
			} else {
				return false;
			}
		}
		
		
		/**
		 * 分析开机图片数据
		 */
		
		
		public static ArrayList<HomeStart> getTspResourcesListData(String response) throws JSONException {
			// There are three outcomes. An empty string gives an empty list. An array with
			// elements gives one HomeStart per element. An empty array leaves the list null,
			// because the list is only created inside the non-empty branch.
			ArrayList<HomeStart> rulesList = null;
			if (TextUtils.isEmpty(response)) {
				rulesList = new ArrayList<HomeStart>();
			} else {
				try {
					JSONArray jsonArray = new JSONArray(response);
					if (!isEmptyJSONArray(jsonArray)) {
						rulesList = new ArrayList<HomeStart>();
						for (int i = 0; i < jsonArray.length(); i++) {
							// All fields are read into locals before the bean is built. If any
							// getter throws, the catch below discards the whole list, including
							// elements already parsed.
							JSONObject listAll = jsonArray.getJSONObject(i);
							int id = listAll.getInt("id");
							int fileSize = listAll.getInt("fileSize");
							int width = listAll.getInt("width");
							int height = listAll.getInt("height");
							String resourceUrl = listAll.getString("resourceUrl");
							String outUrl = listAll.getString("outUrl");
							int sort = listAll.getInt("sort");
							int terminalStartId = listAll.getInt("terminalStartId");
							int resourceId = listAll.getInt("resourceId");
							String creationTime = listAll.getString("creationTime");
							String modificationTime = listAll.getString("modificationTime");
							
							HomeStart ruleBag = new HomeStart();
							ruleBag.setId(id);
							ruleBag.setWidth(width);
							ruleBag.setHeight(height);
							ruleBag.setFileSize(fileSize);
							ruleBag.setResourceId(resourceId);
							ruleBag.setResourceUrl(resourceUrl);
							ruleBag.setOutUrl(outUrl);
							ruleBag.setSort(sort);
							ruleBag.setCreationTime(creationTime);
							ruleBag.setModificationTime(modificationTime);
							ruleBag.setTerminalStartId(terminalStartId);
							rulesList.add(ruleBag);
						}
					} 
				} catch (Exception e) {
					e.printStackTrace();
					// Turns any exception into null, so callers see null both for a failure and
					// for an empty array.
					rulesList = null;
				}
			}
			return rulesList;
	    }
		
		
		/**
		 * 解析地区
		 * @param response
		 * @return
		 * @throws JSONException
		 */
		public static ArrayList<Province> getAreaData(String response) throws JSONException {
			// Follows the same empty, null and failure contract as getTspResourcesListData. Each
			// array element becomes one Province holding its name and its city names.
			ArrayList<Province> proviceList = null;
			if (TextUtils.isEmpty(response)) {
				proviceList = new ArrayList<Province>();
			} else {
				try {
					JSONArray jsonArray = new JSONArray(response);
					if (!isEmptyJSONArray(jsonArray)) {
						proviceList = new ArrayList<Province>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject listAll = jsonArray.getJSONObject(i);
							
							Province  mProvince=new Province();
							
							String provice=listAll.getString("province");
							
							JSONArray jsonArrayItem = listAll.getJSONArray("cities");
							// Stays null when "cities" is empty or null, so a Province can carry a
							// null city list rather than an empty one. Consumers must check for
							// null.
							List<String> mListString = null;
							if (!isEmptyJSONArray(jsonArrayItem)) {
								mListString = new ArrayList<String>();
								for (int j = 0; j < jsonArrayItem.length(); j++) {
									String cities=jsonArrayItem.getString(j).toString();
									mListString.add(cities);
								}
							}
							mProvince.setProvince(provice);
							mProvince.setCities(mListString);
							proviceList.add(mProvince);
						}
					} 
				} catch (Exception e) {
					e.printStackTrace();
					// A failure in any province, including inside its city loop, discards every
					// province parsed so far.
					proviceList = null;
				}
			}
			return proviceList;
		}
		
		
		
		/**
		 * 获取往期精彩二级栏目列表
		 * @param response
		 * @return
		 * @throws JSONException
		 */
		public static ArrayList<Column> listSecondlevelColumn(String response) throws JSONException {
			// Has no empty-string branch and no try/catch. The response goes straight to the
			// JSONArray constructor, and any JSONException propagates to the caller. An empty
			// array returns null.
			ArrayList<Column> mList = null;
			JSONArray jsonArr = new JSONArray(response);
			if (!isEmptyJSONArray(jsonArr)) {
				mList = new ArrayList<Column>();
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject obj = jsonArr.getJSONObject(i);
					
					String  parentName=obj.getString("parentName");
					int     parentId=obj.getInt("parentId");
					String  colour=obj.getString("colour");
					String  cornerPic=obj.getString("cornerPic");
					int     columnId=obj.getInt("columnId");
					String  columnName=obj.getString("columnName");
					String  description=obj.getString("description");
					
					// Each element carries its own column fields plus its parent's id, name and
					// colour. A fresh Category is built per element, so two columns with the same
					// parentId get separate Category objects.
					Column  mColumn=new Column();
					mColumn.setId(columnId);
					mColumn.setName(columnName);
					mColumn.setDesc(description);
					mColumn.setCornerPic(cornerPic);
					
					Category mCategory=new Category();
					mCategory.setId(parentId);
					mCategory.setName(parentName);
					mCategory.setColor(colour);
					
					mColumn.setCategory(mCategory);
					
					mList.add(mColumn);
				}
			}
			return mList;
		}
		
		/**
		 * listAllColumn 一级栏目列表
		 * @param response
		 * @return
		 * @throws JSONException
		 */
		public static ArrayList<Category> listFirstlevelColumn(String response) throws JSONException {
			// Here the list is created before parsing, so an empty array yields an empty list
			// instead of null. Only an exception yields null.
			ArrayList<Category> mListCategory = null;
			if (TextUtils.isEmpty(response)) {
				mListCategory = new ArrayList<Category>();
			} else {
				try {
					mListCategory = new ArrayList<Category>();
					JSONArray jsonArr = new JSONArray(response);
					if (!isEmptyJSONArray(jsonArr)) {
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject obj = jsonArr.getJSONObject(i);
							
							int     parentId=obj.getInt("columnId");
							
							String  parentName=obj.getString("columnName");
							String  color=obj.getString("color");
							String  imgUrl=obj.getString("imgUrl");
							int columnType = obj.getInt("columnType");
							
							// The JSON key "isEssence" goes to setBoutique and the key "isVIP"
							// goes to setVip. The local names do not follow the keys, so follow
							// the setter pairing when editing.
							boolean isVIP = obj.getBoolean("isEssence");
							
							boolean isVIPVirtual = obj.getBoolean("isVIP");
							
							Category mCategory = new Category();
							mCategory.setId(parentId);
							mCategory.setName(parentName);
							mCategory.setImg(imgUrl);
							mCategory.setColor(color);
							mCategory.setBoutique(isVIP);
							mCategory.setVip(isVIPVirtual);
							mCategory.setType(columnType);
							mListCategory.add(mCategory);
							
						}
					} 
				} catch (Exception e) {
					e.printStackTrace();
					mListCategory = null;
				}
			}
			return mListCategory;
		}
		
		
		/**
		 * listColumnByParentid二级栏目列表以及其下的栏目
		 * @param response
		 * @return
		 * @throws JSONException
		 */
		
		public static ArrayList<Column> listColumnByParentid(String response) throws JSONException {
			// Expects a single object describing a parent column, with its children in a
			// "children" array. The parent becomes one Category instance shared by every child
			// Column, so a change made through one child is seen by all.
			ArrayList<Column> mListCol = null;
			if (TextUtils.isEmpty(response)) {
				mListCol = new ArrayList<Column>();
			} else {
				try {
					// Created before parsing, so a parent with no children returns an empty list.
					// Any exception resets the result to null.
					mListCol = new ArrayList<Column>();
					JSONObject obj = new JSONObject(response);
					int parentId = obj.getInt("columnId");
					String parentName = obj.getString("columnName");
					Category  mCategory =new Category();
					mCategory.setId(parentId);
					mCategory.setName(parentName);
					JSONArray jsonArr = obj.getJSONArray("children");
					if (!isEmptyJSONArray(jsonArr)) {
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject objJson = jsonArr.getJSONObject(i);
							int columnId = objJson.getInt("columnId");
							String columnName = objJson.getString("columnName");
							String imgUrl = objJson.getString("imgUrl");
							
							int columnType = objJson.getInt("columnType");
							
							String description = objJson.getString("description");
							String cornerPic = objJson.getString("cornerPic");
							Column mColumn = new Column();
							mColumn.setId(columnId);
							mColumn.setName(columnName);
							mColumn.setImgUrl(imgUrl);
							mColumn.setCornerPic(cornerPic);
							mColumn.setColumnType(columnType);
							mColumn.setDesc(description);
							mColumn.setCategory(mCategory);
							mListCol.add(mColumn);
						}
					}
					 
				} catch (Exception e) {
					e.printStackTrace();
					mListCol = null;
				}
			}
			return mListCol;
		}
		
		
		/**
		 * 获取首页推荐列表栏目的内容
		 * @param response
		 * @return
		 */
		
		public static ArrayList<Content> listHomeRecommendList(String response){
			// Reads the "taketurnsList" array and delegates to parserSameList with type 0, so the
			// returned items carry no Column. The list created just before is replaced by the
			// helper's result, which is never null when the helper returns normally.
			ArrayList<Content> mListCol = null;
			if (TextUtils.isEmpty(response)) {
				mListCol = new ArrayList<Content>();
			} else {
				try {
					JSONObject obj = new JSONObject(response);
					mListCol = new ArrayList<Content>();
					JSONArray jsonArr = obj.getJSONArray("taketurnsList");
					mListCol=parserSameList(jsonArr,0);
					
				} catch (Exception e) {
					e.printStackTrace();
					mListCol = null;
				}
			}
			return mListCol;
		}
		
		
		/**
		 * 获取首页下的最新内容
		 * @param response
		 * @return
		 */
		
		public static ArrayList<Content> listHomeContentList(String response){
			// Same shape as listHomeRecommendList, but reads "newList" and passes type 1. Each
			// Content therefore also gets a Column built from its own columnName and columnId.
			ArrayList<Content> mListCol = null;
			if (TextUtils.isEmpty(response)) {
				mListCol = new ArrayList<Content>();
			} else {
				try {
					JSONObject obj = new JSONObject(response);
					mListCol = new ArrayList<Content>();
					JSONArray jsonArr = obj.getJSONArray("newList");
					mListCol=parserSameList(jsonArr,1);
					
				} catch (Exception e) {
					e.printStackTrace();
					mListCol = null;
				}
			}
			return mListCol;
		}
		
		/**
		 * 获取首页下的相同格式解析
		 * @param jsonArr
		 * @param type 为1时同时解析所属栏目
		 * @return
		 * @throws JSONException
		 */

		private static ArrayList<Content> parserSameList(JSONArray jsonArr,int type) throws JSONException {
			// Always returns a non-null list, which is empty when the array is null or has no
			// elements. It catches nothing, so a JSONException from any item reaches the caller,
			// where both home-page parsers turn it into null.
			ArrayList<Content> mListCol = new ArrayList<Content>();
			if (!isEmptyJSONArray(jsonArr)) {
				for (int i = 0; i < jsonArr.length(); i++) {
					Content mContent = new Content();
					JSONObject objItem = jsonArr.getJSONObject(i);
					
					String contentTitle=objItem.getString("contentTitle");
					int contentId=objItem.getInt("contentId");
					String contentImgUrl = objItem.getString("contentImgUrl");
					String subTitle = objItem.getString("subTitle");
					int contentType=objItem.getInt("contentType");
					String releaseTime = objItem.getString("releaseTime");
					String shareUrl = objItem.getString("shareUrl");
					
					boolean isNews=objItem.getBoolean("isNews");
					
					boolean isStatic=objItem.getBoolean("isStatic");
					
					
					String updateNumber=objItem.getString("updateNumber");
					
					// Only type 1 reads the column keys. With type 0 they are never looked up, so
					// their absence cannot affect a type 0 parse.
					if(type==1){
						Column mColumn=new Column();
						String columnName=objItem.getString("columnName");
						int columnId=objItem.getInt("columnId");
						mColumn.setName(columnName);
						mColumn.setId(columnId);
						mContent.setColumn(mColumn);
						
					}
					
					mContent.setId(contentId);
					mContent.setImg(contentImgUrl);
					mContent.setTitle(contentTitle);
					mContent.setSubtitle(subTitle);
					mContent.setReleaseTime(releaseTime);
					mContent.setShareUrl(shareUrl);
					mContent.setContentType(contentType);
					
					mContent.setNews(isNews);
					mContent.setStatic(isStatic);
					
					
					mContent.setUpdateNumber(updateNumber);
					
					mListCol.add(mContent);
		
				}
			}
			
			return mListCol;
			
		}

		/**
		 * listAllAttention 获取所有搜藏的内容
		 * @param response
		 * @return
		 * @throws JSONException
		 */
		
		public static ArrayList<Category> getAttenPageInfo(String response) throws JSONException {
			// Builds a three-level tree from an array. There is one Category per element, one
			// Column per entry in its "children", and one Content per entry in each column's
			// "contentList". Back references run downward: each Column points to its Category and
			// each Content to its Column. Parent lists are attached after their loops finish.
			ArrayList<Category> mList = null;
			if (TextUtils.isEmpty(response)) {
				mList = new ArrayList<Category>();
			} else {
				try {
					JSONArray jsonArr = new JSONArray(response);
					mList = new ArrayList<Category>();
					if (!isEmptyJSONArray(jsonArr)) {
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject objCate = jsonArr.getJSONObject(i);
							
							int     parentId=objCate.getInt("columnId");
							String  parentName=objCate.getString("columnName");
							String  imgUrl=objCate.getString("imgUrl");
							
							Category mCategory=new Category();
							mCategory.setId(parentId);
							mCategory.setName(parentName);
							mCategory.setImg(imgUrl);
							
							JSONArray jsonArrCol=objCate.getJSONArray("children");
							
							// Created even when "children" is empty, so every Category gets a
							// non-null, possibly empty, column list. The same holds for each
							// column's content list below.
							ArrayList<Column> mListCol=new ArrayList<Column>();
							
							if (!isEmptyJSONArray(jsonArrCol)) {
								for (int j = 0; j < jsonArrCol.length(); j++) {
									JSONObject objColJson=jsonArrCol.getJSONObject(j);
									
									Column mColumn=new Column();

									int columnId=objColJson.getInt("columnId");
									
									String columnName=objColJson.getString("columnName");
									String description=objColJson.getString("description");
									String cornerPic=objColJson.getString("cornerPic");
									
									mColumn.setId(columnId);
									mColumn.setName(columnName);
									mColumn.setDesc(description);
									mColumn.setCornerPic(cornerPic);
									mColumn.setCategory(mCategory);
									// The column takes the category's imgUrl, because no image key
									// is read from the column object itself.
									mColumn.setImgUrl(imgUrl);
									
									JSONArray jsonArrCon=objColJson.getJSONArray("contentList");
									
									ArrayList<Content> mListCon=new ArrayList<Content>();
									
									if (!isEmptyJSONArray(jsonArrCon)) {
										for (int k = 0; k < jsonArrCon.length(); k++) {
											
											JSONObject objConJson=jsonArrCon.getJSONObject(k);
											
											Content mContent=new Content();
											
											String contentTitle=objConJson.getString("contentTitle");
											String contentSubTitle=objConJson.getString("contentSubTitle");
											int contentId=objConJson.getInt("contentId");
											String contentImgUrl=objConJson.getString("contentImgUrl");
											int contentType=objConJson.getInt("contentType");
											String releaseTime=objConJson.getString("releaseTime");
											String shareUrl=objConJson.getString("shareUrl");
											
											boolean isNews=objConJson.getBoolean("isNews");
											
											String updateNumber=objConJson.getString("updateNumber");
											
											mContent.setId(contentId);
											mContent.setImg(contentImgUrl);
											mContent.setTitle(contentTitle);
											mContent.setSubtitle(contentSubTitle);
											mContent.setContentType(contentType);
											mContent.setReleaseTime(releaseTime);
											mContent.setShareUrl(shareUrl);
											mContent.setNews(isNews);
											mContent.setColumn(mColumn);
											mContent.setUpdateNumber(updateNumber);
											
											mListCon.add(mContent);
										}
									}
									mColumn.setContentList(mListCon);
									mListCol.add(mColumn);
								}
							}
							mCategory.setColumns(mListCol);
							mList.add(mCategory);
						}
					} 
				} catch (Exception e) {
					e.printStackTrace();
					// An exception anywhere in the nested loops discards the whole tree, not just
					// the failing branch.
					mList = null;
				}
			}
			return mList;
		}
		
		
		/**
		 * listContentByColumnid 获取栏目下的所有信息列表
		 * @param response
		 * @return
		 * @throws JSONException
		 */
		
		public static ArrayList<Content> listContentByColumnid(String response) throws JSONException {
			// Reads the column header and its "list", then parses the items with parserSame1List
			// using type 0. It then attaches the single header Column to every item, so all
			// returned Content objects share one Column instance.
			ArrayList<Content> mListCol = null;
			if (TextUtils.isEmpty(response)) {
				mListCol = new ArrayList<Content>();
			} else {
				try {
					JSONObject obj = new JSONObject(response);
					
					String columnName=obj.getString("columnName");
					
					int columnId=obj.getInt("columnId");
					
					Column  mColumn=new Column();
					
					mColumn.setName(columnName);
					
					mColumn.setId(columnId);
					
					mListCol = new ArrayList<Content>();
					
					JSONArray jsonArr = obj.getJSONArray("list");
					
					mListCol=parserSame1List(jsonArr,0);
					
					// parserSame1List returns a non-null list whenever it does not throw, so this
					// loop runs for every item of a normal result. A throw skips straight to the
					// catch.
					if(mListCol!=null&&mListCol.size()>0){
						for(int i=0;i<mListCol.size();i++){
							mListCol.get(i).setColumn(mColumn);
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					mListCol = null;
				}
			}
			return mListCol;
		}
		
		
		/**
		 * 获取专题下面的列表数据
		 * @param response
		 * @return
		 * @throws JSONException
		 */
		
		public static ArrayList<Content> compositeContentList(String response) throws JSONException {
			// The top level is a bare array. It is parsed with type 1, so each item carries a
			// Column built from its own columnName and columnId. An empty string gives an empty
			// list and any exception gives null.
			ArrayList<Content> mListCol = null;
			if (TextUtils.isEmpty(response)) {
				mListCol = new ArrayList<Content>();
			} else {
				try {
					JSONArray jsonArr = new JSONArray(response);
					
					mListCol=parserSame1List(jsonArr,1);
					
				} catch (Exception e) {
					e.printStackTrace();
					mListCol = null;
				}
			}
			return mListCol;
		}
		
		
		/**
		 * 获取自己订阅的专题列表数据
		 * @param response
		 * @return
		 * @throws JSONException
		 */
		
		public static ArrayList<Content> listSubscribedContent(String response) throws JSONException {
			// Parses exactly as compositeContentList does: a bare array through parserSame1List
			// with type 1, an empty list for an empty string, and null on any exception.
			ArrayList<Content> mListCol = null;
			if (TextUtils.isEmpty(response)) {
				mListCol = new ArrayList<Content>();
			} else {
				try {
					JSONArray jsonArr = new JSONArray(response);
					
					mListCol=parserSame1List(jsonArr,1);
					
				} catch (Exception e) {
					e.printStackTrace();
					mListCol = null;
				}
			}
			return mListCol;
		}
		

		/**
		 * 获取内容下面的对应的列表数据
		 * @param jsonArr
		 * @param type 为1时同时解析所属栏目
		 * @return
		 * @throws JSONException
		 */

		public static ArrayList<Content> parserSame1List(JSONArray jsonArr,int type) throws JSONException {
			// Public, non-catching counterpart of parserSameList for detail-style items. It uses
			// the keys "contentid" and "imgUrl" instead of "contentId" and "contentImgUrl". It
			// also reads keyword, grade, the seven counters, the "img16-9" image and the collected
			// flag. The result is never null when the method returns normally.
			ArrayList<Content> mListCol = new ArrayList<Content>();
			if (!isEmptyJSONArray(jsonArr)) {
				for (int j = 0; j < jsonArr.length(); j++) {
					JSONObject objItem = jsonArr.getJSONObject(j);
					Content mContent=new Content();
					
					String contentTitle=objItem.getString("contentTitle");
					int contentid=objItem.getInt("contentid");
					String imgUrl=objItem.getString("imgUrl"); 
					String subTitle=objItem.getString("subTitle");
					String keyword=objItem.getString("keyword");
					String grade=objItem.getString("grade");
					int playCount=objItem.getInt("playCount");
					int topCount=objItem.getInt("topCount");
					int stepCount=objItem.getInt("stepCount");
					int commentCount=objItem.getInt("commentCount");
					int downloadCount=objItem.getInt("downloadCount");
					int collectionCount=objItem.getInt("collectionCount");
					int shareCount=objItem.getInt("shareCount");
					int contentType=objItem.getInt("contentType");
					
					String updateNumber=objItem.getString("updateNumber");
					
					String releaseTime=objItem.getString("releaseTime");
					String shareUrl=objItem.getString("shareUrl");
					
					
					String imgUrl_16_9=objItem.getString("img16-9");
					
					boolean iscollected=objItem.getBoolean("isCollected");
					
					boolean isStatic=objItem.getBoolean("isStatic");
					
					// As in parserSameList, type 1 adds a per-item Column from "columnName" and
					// "columnId". Type 0 leaves the column unset, which lets callers attach their
					// own.
					if(type==1){
						Column mColumn=new Column();
						String columnName=objItem.getString("columnName");
						int columnId=objItem.getInt("columnId");
						mColumn.setName(columnName);
						mColumn.setId(columnId);
						
						mContent.setColumn(mColumn);
					}
					
					
					mContent.setTitle(contentTitle);
					mContent.setId(contentid);
					mContent.setImg(imgUrl);
					mContent.setSubtitle(subTitle);
					mContent.setKeyword(keyword);
					mContent.setGrade(grade);
					mContent.setPlayCount(playCount);
					mContent.setTopCount(topCount);
					mContent.setStepCount(stepCount);
					mContent.setCommentCount(commentCount);
					mContent.setDownloadCount(downloadCount);
					mContent.setCollectionCount(collectionCount);
					mContent.setShareCount(shareCount);
					mContent.setContentType(contentType);
					mContent.setUpdateNumber(updateNumber);
					
					mContent.setImg_16_9(imgUrl_16_9);
					
					// Only a non-empty releaseTime is converted. The raw string goes through
					// MyMessgaeDao.getHumanizationTime, and that result goes through
					// Utils.getHumanizationTime before being stored. An empty value leaves the
					// Content's release time unset.
					if(!TextUtils.isEmpty(releaseTime)){
						mContent.setReleaseTime(Utils.getHumanizationTime(MyMessgaeDao.getHumanizationTime(releaseTime)));
					}
					mContent.setShareUrl(shareUrl);

					mContent.setIscollected(iscollected);
					mContent.setStatic(isStatic);
					
					
					mListCol.add(mContent);
		
				}
			}
			
			return mListCol;
			
		}
		

		/**
		 * columnSubscribe 订阅单个栏目
		 * @param response
		 * @return
		 */
		public static Result columnSubscribe(String response) {
			// Never returns null. An empty input and a parse failure both give a fresh Result with
			// no status. On success the "result" field is copied, read as a string, into status.
			Result result = null;
			if (TextUtils.isEmpty(response)) {
				result = new Result();
			} else {
				try {
					JSONObject object = new JSONObject(response);
					result = new Result();
					result.setStatus(object.getString("result"));
				} catch (JSONException e) {
					e.printStackTrace();
					result = new Result();
				}
			}
			return result;
		}
		
		
		/**
		 * Returns a Result with only the numeric result set. An empty response leaves it at the
		 * bean's default. A parse error propagates as JSONException, because nothing here catches
		 * it.
		 */
		public static Result addVodCountData(String response) throws JSONException {
			Result res = new Result();
			if (!TextUtils.isEmpty(response)) {
				JSONObject jb = new JSONObject(response);
				int result = jb.getInt("result");
				res.setResult(result);
			}
			
			return res;
		}
		
		
		/**
		 * columnSubscribeTop 用户订阅的栏目
		 * @param response
		 * @return
		 * @throws JSONException
		 */
		
		public static ArrayList<Column> columnSubscribeTop(String response) throws JSONException {
			// Each array element describes one subscribed column, its parent ("firstColumnId" and
			// "firstColumnName") and its "contentList". A new Category is built per element. The
			// key "cornerImgUrl" feeds setCornerPic.
			ArrayList<Column> mListColM = null;
			if (TextUtils.isEmpty(response)) {
				mListColM = new ArrayList<Column>();
			} else {
				try {
					// Created before parsing, so an empty array yields an empty list. An exception
					// anywhere yields null.
					mListColM = new ArrayList<Column>();
					JSONArray jsonArr = new JSONArray(response);
					if (!isEmptyJSONArray(jsonArr)) {
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject jsonObj = jsonArr.getJSONObject(i);
							
							Category  mCategory=new Category();
							
							Column mColumn = new Column();
							
							int firstColumnId = jsonObj.getInt("firstColumnId");
							
							String firstColumnName = jsonObj.getString("firstColumnName");
							
							mCategory.setId(firstColumnId);
							mCategory.setName(firstColumnName);
							
							int columnId=jsonObj.getInt("columnId");
							String columnName=jsonObj.getString("columnName");
							String description=jsonObj.getString("description");
							String cornerImgUrl=jsonObj.getString("cornerImgUrl");

							mColumn.setCategory(mCategory);
							
							mColumn.setId(columnId);
							mColumn.setName(columnName);
							mColumn.setDesc(description);
							mColumn.setCornerPic(cornerImgUrl);
							
							
							JSONArray jsonArrEssence=jsonObj.getJSONArray("contentList");
							
							ArrayList<Content> mListCol=new ArrayList<Content>();
							
							
							// Contents built here get no back reference to their Column, unlike
							// those in getAttenPageInfo. Their releaseTime is stored as received.
							if (!isEmptyJSONArray(jsonArrEssence)) {
								for (int y = 0; y < jsonArrEssence.length(); y++) {
									JSONObject  jsonObjEs=jsonArrEssence.getJSONObject(y);
									Content mContent=new Content();
									
									int contentId=jsonObjEs.getInt("contentId");
									String contentTitle=jsonObjEs.getString("contentTitle");
									String subTitle=jsonObjEs.getString("subTitle");
									int contentType=jsonObjEs.getInt("contentType");
									String contentImgUrl=jsonObjEs.getString("contentImgUrl");
									String releaseTime=jsonObjEs.getString("releaseTime");
									String shareUrl=jsonObjEs.getString("shareUrl");
									String updateNumber=jsonObjEs.getString("updateNumber");
									
									mContent.setId(contentId);
									mContent.setTitle(contentTitle);
									mContent.setImg(contentImgUrl);
									mContent.setSubtitle(subTitle);
									mContent.setContentType(contentType);
									mContent.setShareUrl(shareUrl);
									mContent.setReleaseTime(releaseTime);
									mContent.setUpdateNumber(updateNumber);
									
									mListCol.add(mContent);
								}
							}
							
							mColumn.setContentList(mListCol);
							
							mListColM.add(mColumn);
							
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					mListColM = null;
				}
			}
			return mListColM;
			
		}
		
		/**
		 * listHotSearchWord 热门搜索关键词
		 * @param response
		 * @return
		 * @throws JSONException
		 */
		
		public static ArrayList<Content> listHotSearchWord(String response) throws JSONException {
			// Only "wordName" is read. Each hot word becomes a Content with just its title set. An
			// empty "list" gives an empty list and an exception gives null.
			ArrayList<Content> mListHot = null;
			if (TextUtils.isEmpty(response)) {
				mListHot = new ArrayList<Content>();
			} else {
				try {
					mListHot = new ArrayList<Content>();
					JSONObject obj = new JSONObject(response);
					JSONArray jsonArr = obj.getJSONArray("list");
					if (!isEmptyJSONArray(jsonArr)) {
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject jsonObj=jsonArr.getJSONObject(i);
							Content mContent=new Content();
							String wordName=jsonObj.getString("wordName");
							mContent.setTitle(wordName);
							mListHot.add(mContent);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					mListHot = null;
				}
			}
			return mListHot;
			
		}
		
		
		/**
		 * listsearchContent 搜索结果
		 * @param response
		 * @return
		 * @throws JSONException
		 */
		
		public static ArrayList<Content> listsearchContent(String response) throws JSONException {
			// Search items use the keys "contentId" and "contentImgUrl". They also use "TVTotal"
			// and "updateNO", which feed setTotal and setUpdateNumber, and "summary", which feeds
			// setDesc.
			ArrayList<Content> mListC = null;
			if (TextUtils.isEmpty(response)) {
				mListC = new ArrayList<Content>();
			} else {
				try {
					mListC = new ArrayList<Content>();
					JSONObject obj = new JSONObject(response);
					JSONArray jsonArr = obj.getJSONArray("list");
					if (!isEmptyJSONArray(jsonArr)) {
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject jsonObj=jsonArr.getJSONObject(i);
							
							Content mContent=new Content();
							
							String contentTitle=jsonObj.getString("contentTitle");
							int contentid=jsonObj.getInt("contentId");
							String imgUrl=jsonObj.getString("contentImgUrl");
							String subTitle=jsonObj.getString("subTitle");
							String keyword=jsonObj.getString("keyword");
							String grade=jsonObj.getString("grade");
							int contentType=jsonObj.getInt("contentType");
							String releaseTime=jsonObj.getString("releaseTime");
							String shareUrl=jsonObj.getString("shareUrl");
							String columnName=jsonObj.getString("columnName");
							int columnId=jsonObj.getInt("columnId");
							String summary = jsonObj.getString("summary");
							String TVTotal = jsonObj.getString("TVTotal");
							String updateNO = jsonObj.getString("updateNO");
							
							// Segments are built before the Content's own fields are set. Each
							// Segment holds a reference to the same mContent object, so the final
							// Content is the same whichever order the setters run.
							JSONArray vodInfos = jsonObj.getJSONArray("playInfo");
							
							if (!isEmptyJSONArray(vodInfos)) {
								List<Segment> segments = new ArrayList<Segment>();
								for (int j = 0; j < vodInfos.length(); j++) {
									JSONObject jObj = vodInfos.getJSONObject(j);
									String title = jObj.getString("title");
									String url = jObj.getString("playUrl");
									
									Segment segment = new Segment();
									segment.setTitle(title);
									segment.setPlayUrl(url);
									segment.setContent(mContent);
									segments.add(segment);
								}
								// setSegments is called only when "playInfo" has entries, so a
								// result without play info keeps the Content's default segments.
								mContent.setSegments(segments);
							}
							
							
							mContent.setTitle(contentTitle);
							mContent.setId(contentid);
							mContent.setImg(imgUrl);
							mContent.setSubtitle(subTitle);
							mContent.setKeyword(keyword);
							mContent.setGrade(grade);
							mContent.setContentType(contentType);
							mContent.setReleaseTime(releaseTime);
							mContent.setShareUrl(shareUrl);
							mContent.setDesc(summary);
							mContent.setTotal(TVTotal);
							mContent.setUpdateNumber(updateNO);
						
							// Each result gets its own Column built from its columnId and
							// columnName. Unlike listContentByColumnid, results from different
							// columns stay distinct.
							Column mColu=new Column();
							
							mColu.setId(columnId);
							mColu.setName(columnName);
							
							mContent.setColumn(mColu);
							
							mListC.add(mContent);
							
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					mListC = null;
				}
			}
			return mListC;
			
		}
		
		
		
		/**
		 * mobileLifeRegister 会员注册
		 * @param response
		 * @return
		 */
		public static Result memberRegister(String response) {
			// Only a null response returns null here. An empty string goes on to the JSON
			// constructor, and any failure there is handled by the catch below.
			Result result = null;
			if (response == null) {
				
			} else {
				result = new Result();
				try {
					JSONObject memberObject = new JSONObject(response);
					result.setStatus(memberObject.getString("result"));
					result.setMessage(memberObject.getString("message"));
				} catch (JSONException e) {
					e.printStackTrace();
					// A blank Result replaces the partly filled one, so a status set before a
					// failing "message" lookup is discarded too. The caller gets an object without
					// status or message.
					result = new Result();
				}
			}
			return result;
		}
		
		
		/**
		 * 获取验证码
		 * @param response
		 * @return
		 */
		
		public static Result getAuthCode(String response){
			// Returns null for an empty response or any exception. Otherwise the numeric "result"
			// goes to setResult and the "comment" text is stored as the status.
			Result mResult=null;
			if (TextUtils.isEmpty(response)) {
				mResult = null;
			} else {
				try {
					JSONObject jsonAll=new JSONObject(response);
					int result=jsonAll.getInt("result");
					String comment=jsonAll.getString("comment");
					// The Result is created only after both values are read, so a failure never
					// returns a half-filled object.
					mResult=new Result();
					mResult.setResult(result);
					mResult.setStatus(comment);
				} catch (Exception e) {
					e.printStackTrace();
					mResult = null;
				}
			}
			return mResult;
		}
		
		
		/**
		 * 效验验证码
		 * @param response
		 * @return
		 */
		
		public static Result validateAuthCode(String response){
			
			// Uses the same parsing as getAuthCode. It returns null when the response is empty or
			// an exception occurs; otherwise it returns the result code plus the comment stored as
			// status.
			Result mResult=null;
			if (TextUtils.isEmpty(response)) {
				mResult = null;
			} else {
				try {
					JSONObject jsonAll=new JSONObject(response);
					int result=jsonAll.getInt("result");
					String comment=jsonAll.getString("comment");
					mResult=new Result();
					mResult.setResult(result);
					mResult.setStatus(comment);
				} catch (Exception e) {
					e.printStackTrace();
					mResult = null;
				}
			}
			return mResult;
		}
		
		
		/**
		 * mobileLifeLogin 会员登录
		 * @param response
		 * @return
		 */
		public static User memberLogin(String response) {
			// Writes straight into the User.getInstance() object as fields are read. If a later
			// lookup throws, the catch returns null, but fields already set on the shared
			// instance, such as the Result and token, stay changed. An empty response returns that
			// instance unchanged.
			User user = null;
			user = User.getInstance();
			if (!TextUtils.isEmpty(response)) {
				try {
					
					Result result = new Result();
					
					JSONObject allObject = new JSONObject(response);
					int resultS = allObject.getInt("result");
					
					String message = allObject.getString("message");
					
					String token = allObject.getString("token");
					
					result.setResult(resultS);
					result.setMessage(message);
					
					user.setResult(result);

					user.setToken(token);
					
					String singleToken = allObject.getString("singleToken");
					
					// Member details come from the nested "memberInfo" object. The token values
					// sit at the top level beside it.
					JSONObject memberObject = allObject.getJSONObject("memberInfo");
					int userId = memberObject.getInt("id");
					String nickName = memberObject.getString("nickName");
					String password = memberObject.getString("password");
					String mobilephone = memberObject.getString("mobilephone");
					String email = memberObject.getString("email");
					String province = memberObject.getString("province");
					String city = memberObject.getString("city");
					int resourceId = memberObject.getInt("resourceId");
					String resourceUrl = memberObject.getString("resourceUrl");
					int sex = memberObject.getInt("sex");
					
					int loginCount = memberObject.getInt("loginCount");
					
					int chargingOrFreeFlag = memberObject.getInt("chargingOrFreeFlag");
					//会员生日
					String birthday = memberObject.getString("birthday");
					//注册时间
					String registerTime = memberObject.getString("registerTime");
					//最后一次登录时间
					String lastLoginTime = memberObject.getString("lastLoginTime");
					//新通知总数
					int newNoticeCount=memberObject.getInt("newNoticeCount");
					
					user.setUserId(userId);
					// The mobile phone value fills both the username and the phone fields.
					user.setUsername(mobilephone);
					user.setUsernikename(nickName);
					user.setPassword(password);
					user.setPhone(mobilephone);
					user.setEmail(email);
					user.setProvince(province);
					user.setCity(city);
					user.setResourceId(resourceId);
					user.setPhotoUrl(resourceUrl);
					user.setSingleToken(singleToken);
					// Only sex codes 1 and 2 set a gender label. Any other code leaves the gender
					// already stored on the shared User in place.
					if (sex == 1) {
						user.setGender("男神");
					} else if (sex == 2) {
						user.setGender("女神");
					}
					user.setLoginCount(loginCount);
					
					user.setChargingOrFreeFlag(chargingOrFreeFlag);
					
					user.setBirthday(birthday);
					user.setRegisterTime(registerTime);
					user.setLastLoginTime(lastLoginTime);
					user.setNewNoticeCount(newNoticeCount);
					
					// The new package list replaces the old one only at the end, after every
					// package is parsed. A failure before that leaves the earlier package list on
					// the User.
					List<PPackage> packages = new ArrayList<PPackage>();
					
					JSONArray orderArrays = allObject.getJSONArray("listPackage");
					
					if (!isEmptyJSONArray(orderArrays)) {
						for (int i = 0; i < orderArrays.length(); i++) {
							PPackage pp = new PPackage();
							JSONObject obj = orderArrays.getJSONObject(i);
							String pkgName = obj.getString("pkgName");
							String code = obj.getString("code");
							
							// Both prices are read. currentPrice becomes the package price and
							// originalPrice is stored separately.
							double originalPrice = obj.getDouble("originalPrice");
							double currentPrice = obj.getDouble("currentPrice");
							
							int type = obj.getInt("type");
							
							String payType  = obj.getString("payType");
							
							String startDate = obj.getString("startDate");
							String endDate = obj.getString("endDate");
							String description = obj.getString("description");
							
							pp.setName(pkgName);
							pp.setCode(code);
							pp.setPrice(currentPrice);
							pp.setOriginalPrice(originalPrice);
							pp.setType(type);
							pp.setStartDate(startDate);
							pp.setEndDate(endDate);
							pp.setDescription(description);
							
							// payType arrives as text, possibly comma-separated, and is expanded
							// into individual integer pay type codes on this package.
							parsePayType(pp,payType);
							
							packages.add(pp);
							
						}
					}
					
					// Assigned only after the loop, so the User never holds a half-built list from
					// this parse.
					user.setPackages(packages);
					

				} catch (Exception e) {
					e.printStackTrace();
					user = null;
				}
			}
			return user;
		}

		/**
		 * upLoadResource 上传头像和姓名修改
		 * @param response
		 * @return
		 */
		public static User upLoadResource(String response) {
			// Returns null on an empty response or any exception. Otherwise it updates only the
			// result, photo URL and resource id on the shared User and leaves its other fields
			// alone.
			User user = null;
			if (TextUtils.isEmpty(response)) {
				user = null;
			} else {
				user = User.getInstance();
				Result result=new Result();
				try {
					JSONObject memberObject = new JSONObject(response);
					int res= memberObject.getInt("result");
					String message=memberObject.getString("message");
					
					// The photo URL and resource id come from the nested "resourceInfo" object,
					// under the keys "url" and "resourceId".
					JSONObject resourceInfo=memberObject.getJSONObject("resourceInfo");
					String userPhoto = resourceInfo.getString("url");
					int resourceId  = resourceInfo.getInt("resourceId");
					
					// Every value is read before the first setter runs, so a failure while reading
					// leaves the shared User untouched.
					result.setResult(res);
					result.setMessage(message);
					user.setResult(result);
					user.setPhotoUrl(userPhoto);
					user.setResourceId(resourceId);
					
				} catch (Exception e) {
					e.printStackTrace();
					user = null;
				}
			}
			return user;
		}
		
		/**
		 * 获取当前时间位和获取验证码的间隔时间
		 * @param response
		 * @return
		 */
		
		public static int getVerificationCodeAvailableTime(String response){
			// Defaults to 0, which is returned for an empty response or any parse failure. A 0
			// result therefore cannot be told apart from a real zero interval.
			int verificationCodeAvailableTime=0;
			if (!TextUtils.isEmpty(response)) {
				try {
					JSONObject allObject = new JSONObject(response);
					verificationCodeAvailableTime=allObject.getInt("verificationCodeAvailableTime");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return verificationCodeAvailableTime;
		}

		
		/**
		 * listFirstlevelColumn 一级栏目列表，只保留精品栏目
		 * @param response
		 * @return
		 * @throws JSONException
		 */
		
		public static List<Category> listFirstlevelColumnForBoutique(String response) throws JSONException {
			// An empty response gives null here, not an empty list. Every element is fully read,
			// but only those with "isEssence" true are added, so a non-empty response can still
			// produce an empty list.
			List<Category> mListCategory = null;
			if (TextUtils.isEmpty(response)) {
				mListCategory = null;
			} else {
				try {
					mListCategory = new ArrayList<Category>();
					JSONArray jsonArr = new JSONArray(response);
					if (!isEmptyJSONArray(jsonArr)) {
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject obj = jsonArr.getJSONObject(i);
							
							Category mCategory=new Category();
							
							int columnId = obj.getInt("columnId");
							String columnName = obj.getString("columnName");
							String imgUrl = obj.getString("imgUrl");
							String notriggerImgUrl = obj.getString("notriggerImgUrl");
							String colour = obj.getString("color");
							// The string key "type" feeds setContentype, while the integer
							// "columnType" feeds setType.
							String contenttype = obj.getString("type");
							
							boolean isVIP = obj.getBoolean("isVIP");
							
							//用于筛选精品
							boolean isEssence=obj.getBoolean("isEssence");
							//是否是vip和普通栏目公用
							boolean isVip=obj.getBoolean("isVIP");
							//排序用int
							int columnType=obj.getInt("columnType");
							
							// The filter runs after all reads. A malformed non-essence element can
							// therefore still throw and turn the whole result into null.
							if(isEssence==true){
								mCategory.setVip(isVip);
								mCategory.setBoutique(isEssence);
								mCategory.setVip(isVIP);
								mCategory.setId(columnId);
								mCategory.setName(columnName);
								mCategory.setColor(colour);
								mCategory.setImg(imgUrl);
								mCategory.setImgNo(notriggerImgUrl);
								mCategory.setType(columnType);
								mCategory.setContentype(contenttype);
								mListCategory.add(mCategory);
								
							}
							
						}
					} 
				} catch (Exception e) {
					e.printStackTrace();
					mListCategory = null;
				}
			}
			return mListCategory;
		}
		
		/**
		 * 精品页面的head图片和标题
		 * @param response
		 * @return
		 */
		
		public static List<Content> getFirstlevelColumnPage(String response){
			// Never returns null. A null response yields an empty list. A parse failure returns
			// the items added before it, because each Content is appended inside the try as soon
			// as it is built.
			List<Content> mListTake=new ArrayList<Content>();
			if(response!=null){
				try {
					JSONObject obj = new JSONObject(response);
					JSONArray jsonArrTake=obj.getJSONArray("taketurnsList");
					for(int i=0;i<jsonArrTake.length();i++){
						Content contentTake=new Content();
						JSONObject objTake=jsonArrTake.getJSONObject(i);
						contentTake.setId(objTake.getInt("contentid"));
						contentTake.setTitle(objTake.getString("contentTitle"));
						contentTake.setImg(objTake.getString("imgUrl"));
						contentTake.setContentType(objTake.getInt("contentType"));
						contentTake.setReleaseTime(objTake.getString("releaseTime"));
						contentTake.setShareUrl(objTake.getString("shareUrl"));
						contentTake.setStatic(objTake.getBoolean("isStatic"));
						mListTake.add(contentTake);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return mListTake;

			
		}
		
		
		/**
		 * 精品页面的列表title
		 * @param response
		 * @return
		 */
		public  static List<Column> getFirstlevelColumnPageContent(String response,Category category){
			// The caller's Category is attached to every Column, and each Content points back to
			// its Column. A null response gives an empty list. A JSONException returns only the
			// columns completed before it, because a column is added after its content loop ends.
			List<Column> mListColum=new ArrayList<Column>();
			if(response!=null){
				try {
					JSONObject obj = new JSONObject(response);
					JSONArray jsonArrColum=obj.getJSONArray("columnList");
					for(int j=0;j<jsonArrColum.length();j++){
						Column contentColum=new Column();
						JSONObject objColumn=jsonArrColum.getJSONObject(j);
						
						contentColum.setId(objColumn.getInt("columnId"));
						contentColum.setName(objColumn.getString("columnName"));
						contentColum.setImgUrl(objColumn.getString("imgUrl"));
						contentColum.setDesc(objColumn.getString("description"));
						contentColum.setCornerPic(objColumn.getString("cornerPic"));
						
						contentColum.setXmyyColumn(objColumn.getBoolean("isXmyy"));
						
						contentColum.setVipColumn(objColumn.getBoolean("isVIP"));
						contentColum.setCategory(category);
						
						JSONArray jsonArrColumItem=objColumn.getJSONArray("contentList");
						
						List<Content> mListColumItem=new ArrayList<Content>();

						for(int n=0;n<jsonArrColumItem.length();n++){
							Content contentItem=new Content();
							JSONObject objItem=jsonArrColumItem.getJSONObject(n);
							contentItem.setId(objItem.getInt("contentid"));
							contentItem.setTitle(objItem.getString("contentTitle"));
							contentItem.setImg(objItem.getString("imgUrl"));
							contentItem.setSubtitle(objItem.getString("subTitle"));
							contentItem.setShareUrl(objItem.getString("shareUrl"));
							contentItem.setGrade(objItem.getString("grade"));
							// Note the key "keyWord" with a capital W here, where the list parsers
							// use "keyword".
							contentItem.setKeyword(objItem.getString("keyWord"));
							contentItem.setContentType(objItem.getInt("contentType"));
							contentItem.setUpdateNumber(objItem.getString("updateNumber"));
							contentItem.setStatic(objItem.getBoolean("isStatic"));
							contentItem.setColumn(contentColum);
							mListColumItem.add(contentItem);
						}
						
						contentColum.setContentList(mListColumItem);
						
						mListColum.add(contentColum);
					}
					
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
				
			}
			return mListColum;
		}

		
		//搜索内容后跳转到新的页面后的的列表
		public static List<Content> parserJsonSearchContent(String response)
				throws JSONException {
			// Reads the "list" array of search results using the "contentid" and "imgUrl" keys. An
			// empty response or empty "list" gives an empty list, and any exception gives null.
			ArrayList<Content> mList = null;
			if (TextUtils.isEmpty(response)) {
				mList = new ArrayList<Content>();
			} else {
				try {
					mList = new ArrayList<Content>();
					JSONObject obj = new JSONObject(response);
					JSONArray jsonArr = obj.getJSONArray("list");
					if (!isEmptyJSONArray(jsonArr)) {
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject jsonObj=jsonArr.getJSONObject(i);
							
							Content mContent=new Content();
							
							int contentid=jsonObj.getInt("contentid");
							
							String imgUrl=jsonObj.getString("imgUrl");
							
							String contentTitle=jsonObj.getString("contentTitle");
							String subtitle=jsonObj.getString("subTitle");
							String keyword=jsonObj.getString("keyword");
							String grade=jsonObj.getString("grade");
							int contentType=jsonObj.getInt("contentType");
							String releaseTime=jsonObj.getString("releaseTime");
							String shareUrl=jsonObj.getString("shareUrl");
							String updateNumber=jsonObj.getString("updateNumber");
							
							mContent.setTitle(contentTitle);
							mContent.setId(contentid);
							mContent.setImg(imgUrl);
							mContent.setSubtitle(subtitle);
							mContent.setKeyword(keyword);
							mContent.setGrade(grade);
							mContent.setContentType(contentType);
							mContent.setReleaseTime(releaseTime);
							mContent.setShareUrl(shareUrl);
							mContent.setUpdateNumber(updateNumber);
							mList.add(mContent);
							
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					mList = null;
				}
			}
			return mList;
		}
		
		
		/**
		 * 解析回访类型内容
		 * @param response
		 * @return
		 * @throws JSONException
		 */
		
		public static ArrayList<Content> getAllFeedbackTypes(String response) throws JSONException {
			// Each feedback type becomes a Content whose id is the type id and whose title is the
			// "typeName". An empty response gives an empty list and an exception gives null.
			ArrayList<Content> mListQA = null;
			if (TextUtils.isEmpty(response)) {
				mListQA = new ArrayList<Content>();
			} else {
				try {
					mListQA = new ArrayList<Content>();
					JSONArray jsonArr = new JSONArray(response);
					if (!isEmptyJSONArray(jsonArr)) {
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject obj=jsonArr.getJSONObject(i);
							
							Content mContent=new Content();
							
							int id=obj.getInt("id");
							
							String typeName=obj.getString("typeName");
							
							mContent.setId(id);
							
							mContent.setTitle(typeName);
							
							mListQA.add(mContent);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					mListQA = null;
				}
			}
			return mListQA;
		}

		
		
		/**
		 * listQa 热点问答列表
		 * @param response
		 * @return
		 * @throws JSONException
		 */
		
		public static ArrayList<Content> listQa(String response) throws JSONException {
			// Maps each entry onto a Content: question to title, answer to subtitle, and
			// creationTime to releaseTime.
			ArrayList<Content> mListQA = null;
			if (TextUtils.isEmpty(response)) {
				mListQA = new ArrayList<Content>();
			} else {
				try {
					mListQA = new ArrayList<Content>();
					JSONArray jsonArr = new JSONArray(response);
					if (!isEmptyJSONArray(jsonArr)) {
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject obj=jsonArr.getJSONObject(i);
							
							Content mContent=new Content();
							
							int id=obj.getInt("id");
							
							String answer=obj.getString("answer");
							
							String question=obj.getString("question");
							
							String creationTime=obj.getString("creationTime");
							
							mContent.setId(id);
							
							mContent.setTitle(question);
							
							mContent.setSubtitle(answer);
							
							mContent.setReleaseTime(creationTime);
							
							mListQA.add(mContent);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					mListQA = null;
				}
			}
			return mListQA;
			
		}

		
		/**
		 * 解析直播频道分类列表，剔除已在我的频道中的频道
		 * 
		 * @param response
		 * @return
		 */
		public static List<Channel> parserJsonlistAllLivechannel(String response,List<Channel> mychannellist) {
			// Builds one Channel per category, whose channel list holds that category's channels
			// minus any whose id appears in mychannellist. A null response gives an empty list. A
			// JSONException returns the categories completed before it.
			List<Channel> pList = null;
			if (response == null) {
				pList = new ArrayList<Channel>();
			} else {
				pList = new ArrayList<Channel>();
				try {
					JSONArray jsonArr = new JSONArray(response);
					for (int i = 0; i < jsonArr.length(); i++) {
						Channel m = new Channel();
						JSONObject obj = jsonArr.getJSONObject(i);
						m.setId(obj.getInt("categoryId"));
						String categoryName=obj.getString("categoryName");
						m.setName(categoryName);
						JSONArray jsonArrItem = obj.getJSONArray("listChannel");
						List<Channel> pListItem = new ArrayList<Channel>();
						for (int j = 0; j < jsonArrItem.length(); j++) {
							Channel mItem = new Channel();
							JSONObject objItem = jsonArrItem.getJSONObject(j);
							int id=objItem.getInt("channelid");
							mItem.setId(id);
							String channelName=objItem.getString("channelName");
							mItem.setName(channelName);
							// Each channel carries its category's name so it can be shown outside
							// its category group.
							mItem.setCategoryName(categoryName);
							// Each channel is added first and then removed if its id matches an
							// entry in mychannellist. For example, if mychannellist holds ids 3
							// and 7, channels 3 and 7 are dropped from every category. A null
							// mychannellist keeps them all.
							pListItem.add(mItem);
							if(mychannellist!=null){
								for(int n=0;n<mychannellist.size();n++){
									if(id==mychannellist.get(n).getId()){
										pListItem.remove(mItem);
									}
								}
							}
							
						}
						m.setChannels(pListItem);
						pList.add(m);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			return pList;
		}
		
		
		/**
		 * 解析当天节目单
		 * 
		 * @param response
		 * @return
		 */
		public static List<Program> parserJsongetTodaySchedule(String response,String date) {
			// The date is not read from the payload. The caller's date string is stamped on every
			// Program. A null response gives an empty list, and a JSONException returns the
			// programs read before it.
			List<Program> pList = null;
			if (response == null) {
				pList = new ArrayList<Program>();
			} else {
				pList = new ArrayList<Program>();
				try {
					JSONArray jsonArr = new JSONArray(response);
					for (int i = 0; i < jsonArr.length(); i++) {
						
						Program  mProgram=new Program();
						
						JSONObject obj = jsonArr.getJSONObject(i);
						mProgram.setStartTime(obj.getString("startTime"));
						String endTime=obj.getString("endTime");
						mProgram.setEndTime(endTime);
						// "scheduleId" becomes the programId, and channelId is passed as a string
						// here, while parserJsonScheduleAndDate passes an int.
						mProgram.setProgramId(obj.getString("scheduleId"));
						mProgram.setProgramName(obj.getString("programName"));
						mProgram.setChannelId(obj.getString("channelId"));
						mProgram.setChannelName(obj.getString("channelName"));
						mProgram.setImageUrl(obj.getString("logoUrl"));
						mProgram.setProgramDate(date);
								
						pList.add(mProgram);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
	
			}
			return pList;
		}
		
		
		/**
		 * Fills the given Channel, or a new one when null. An empty response returns null even if
		 * a channel was passed. On a JSONException the channel is still returned, with whatever
		 * fields were set before the failure.
		 */
		public static Channel getChannelById(String response,Channel channel){
			if (TextUtils.isEmpty(response)) {
				return null;
			}
			
			try {
				if(channel==null){
					channel = new Channel();
				}
				
				JSONObject mJsonObject = new JSONObject(response);
				
				channel.setId(mJsonObject.getString("channelid"));
				channel.setName(mJsonObject.getString("channelName"));
				channel.setVideoResolution(mJsonObject
						.getString("vedioResolution"));
				channel.setImg(mJsonObject.getString("logoUrl"));
				
				// The two-argument getBoolean is given true as its default for isFree and
				// watchPermission. The permission flag is then stored as 1 when true and 0
				// otherwise.
				channel.setFree(mJsonObject.getBoolean("isFree", true));
				channel.setIsProvince(mJsonObject.getBoolean("watchPermission",true)==true?1:0);
				channel.setShareUrl(mJsonObject.getString("shareUrl"));
				channel.setDescription(mJsonObject.getString("description"));
				
				JSONArray jsonArr = mJsonObject.getJSONArray("streams");
				
				List<Stream> mStreams = new ArrayList<Stream>();
				
				// Every entry of "streams" becomes a Stream with its display name and play URL, in
				// server order.
				for (int i = 0; i < jsonArr.length(); i++) {
					Stream stream = new Stream();
					
					JSONObject obj = jsonArr.getJSONObject(i);
					stream.setStreamName(obj.getString("displayName"));
					stream.setPlayURL(obj.getString("playUrl"));
					
					mStreams.add(stream);
				}
				channel.setStreams(mStreams);
				// Adds a breadcrumb from the name just set, passing 5 as the second argument.
				// getContent passes 2 and 4 for its column crumbs.
				channel.addCrumb(channel.getName(), 5);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return channel;
		}
		
		/**
		 * 解析频道节目单和往期节目单
		 * 
		 * @param response
		 * @return
		 */
		public static List<Program> parserJsonScheduleAndDate(String response) {
			// Returns null for an empty response, for an empty "list", and for a failure before
			// the list is created. Once the list exists, a failure returns the programs parsed so
			// far.
			List<Program> mListData=null;
			if (TextUtils.isEmpty(response)) {

			}else{
				try {
					JSONObject jsonAll= new JSONObject(response);
					int channelid=jsonAll.getInt("channelid");
					String channelName=jsonAll.getString("channelName");
					String date=jsonAll.getString("date");
					JSONArray jsonArr=jsonAll.getJSONArray("list");
					if (isEmptyJSONArray(jsonArr)) {
						return mListData;
					}else{
						mListData = new ArrayList<Program>();
						 for(int i=0;i<jsonArr.length();i++){
							 Program program=new Program();
							 JSONObject obj=jsonArr.getJSONObject(i);
							 
							 // Channel id, name and date come from the top level and are copied
							 // onto each Program, so every item in one response shares them.
							 program.setChannelId(channelid);
							 program.setChannelName(channelName);
							 program.setProgramDate(date);
							 
							 program.setStartTime(obj.getString("startTime"));
							 String endTime=obj.getString("endTime");
								program.setEndTime(endTime);
							 program.setProgramId(obj.getString("scheduleId"));
							 program.setProgramName(obj.getString("programName"));
							 mListData.add(program);
						 }
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} 
			}
			return mListData;
		}

		
		
		/**
		 * Updates counters and flags on an existing Content. It returns null when the content is
		 * null or the response is empty.
		 */
		public static Content getContentExt(String response,Content content) {
			if (null == content) {
				return null;
			}

			if (TextUtils.isEmpty(response)) {
				return null;
			}
			
			try {
				JSONObject mJsonObject = new JSONObject(response);
				
				// All values are read before the first setter runs, so a parse failure returns the
				// content unchanged rather than half-updated.
				int playCount = mJsonObject.getInt("playCount");
				int topCount	= mJsonObject.getInt("topCount");
				int stepCount	= mJsonObject.getInt("stepCount");
				int commentCount	= mJsonObject.getInt("commentCount");
				int downloadCount	= mJsonObject.getInt("downloadCount");
				int collectionCount	= mJsonObject.getInt("collectionCount");
				int shareCount	= mJsonObject.getInt("shareCount");
				
				boolean isFree = mJsonObject.getBoolean("isFree");
				
				boolean isAllowComment = mJsonObject.getBoolean("isAllowComment",true);
				boolean isAllowDownload = mJsonObject.getBoolean("isAllowDownload",true);
				
				boolean iscollected=mJsonObject.getBoolean("isCollected");
				
				boolean channelWatchPermission=mJsonObject.getBoolean("channelWatchPermission");
				
				content.setPlayCount(playCount);
				content.setTopCount(topCount);
				content.setStepCount(stepCount);
				content.setCommentCount(commentCount);
				content.setDownloadCount(downloadCount);
				content.setCollectionCount(collectionCount);
				content.setShareCount(shareCount);
				content.setAllowComment(isAllowComment);
				content.setAllowDownload(isAllowDownload);
				content.setIscollected(iscollected);
				content.setFree(isFree);
				// channelWatchPermission is stored as 1 when true and 0 otherwise. getContent uses
				// the same mapping.
				content.setIsProvince(channelWatchPermission==true?1:0);
			
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return content;
		}
		
		
		/**
		 * 解析内容详情
		 * @param response
		 * @return
		 * @throws JSONException
		 */
		public static Content getContent(String response, Content content)
				throws JSONException {
			// An empty response returns null. Otherwise it fills the given Content, or a fresh
			// one, and returns it. Any exception, including one in the nested sections, turns the
			// result into null, though fields already written to a caller-supplied Content remain.
			if (TextUtils.isEmpty(response)) {
				return null;
			}
			
			try {
				JSONObject obj = new JSONObject(response);
				
				// contentType is read with getInt2, unlike the other integers. Its value decides
				// further down whether the "text" object is parsed for video details.
				int contentType = obj.getInt2("contentType");
				
				int contentid = obj.getInt("contentid");
				int trueContentid=obj.getInt("trueContentid");
				
				String contentTitle = obj.getString("contentTitle");
				// 主要用于专题详情上
				String contentSetTitle = obj.getString("contentSetTitle");
				// 画报必须
				String imgUrl = obj.getString("imgUrl");
				
				String imgUrl_16_9=obj.getString("img16-9");
				
				String subtitle = obj.getString("subTitle");
				String keyword = obj.getString("keyWord");
				String playUrl = obj.getString("playUrl");
				String grade = obj.getString("grade");
				
				int playCount = obj.getInt("playCount");
				int topCount	=obj.getInt("topCount");
				int stepCount	=obj.getInt("stepCount");
				int commentCount	=obj.getInt("commentCount");
				int downloadCount	=obj.getInt("downloadCount");
				int collectionCount	=obj.getInt("collectionCount");
				int shareCount	=obj.getInt("shareCount");
				
				
				int columnId = obj.getInt("columnId");
				String columnName = obj.getString("columnName");
				String releaseTime = obj.getString("releaseTime");
				String shareUrl = obj.getString("shareUrl");
				
				boolean isFree = obj.getBoolean("isFree");
				// 头上的logo图
				String columnImgUrl = obj.getString("columnImgUrl");
				// 采访信息
				String columnDesc = obj.getString("columnDesc");
				String jbUrl=obj.getString("jbUrl");
				String text = obj.getString("text");
				
				boolean isAllowComment = obj.getBoolean("isAllowComment",true);
				
				boolean isAllowDownload = obj.getBoolean("isAllowDownload",true);
				
				boolean iscollected=obj.getBoolean("isCollected");
				
				boolean channelWatchPermission=obj.getBoolean("channelWatchPermission");
				
				String parentColumnName = obj.getString("parentColumnName");
				
				// The fallback Content is created only after every top-level read succeeds, so a
				// failure in those reads leaves the caller's object untouched.
				if (null == content) {
					content = new Content();
				}
				
				content.setId(contentid);
				content.setTrueId(trueContentid);
				content.setTitle(contentTitle);
				content.setContentSetTitle(contentSetTitle);
				content.setImg(imgUrl);
				content.setImg_16_9(imgUrl_16_9);
				content.setSubtitle(subtitle);
				content.setKeyword(keyword);
				content.setPlayUrl(playUrl);
				content.setGrade(grade);
				
				content.setPlayCount(playCount);
				content.setTopCount(topCount);
				content.setStepCount(stepCount);
				content.setCommentCount(commentCount);
				content.setDownloadCount(downloadCount);
				content.setCollectionCount(collectionCount);
				content.setShareCount(shareCount);
				
				content.setText(text);
				content.setAllowComment(isAllowComment);
				content.setAllowDownload(isAllowDownload);
				content.setContentType(contentType);
				content.setIscollected(iscollected);
				content.setIsProvince(channelWatchPermission==true?1:0);
				
				// A new Column and Category are always built, replacing any column the Content
				// had. jbUrl becomes the category corner, columnImgUrl its image, and
				// parentColumnName its name.
				Column column = new Column();
				column.setId(columnId);
				column.setName(columnName);
				column.setDesc(columnDesc);
				Category category = new Category();
				category.setCorner(jbUrl);
				category.setImg(columnImgUrl);
				category.setName(parentColumnName);
				column.setCategory(category);
				content.setColumn(column);
				
				content.setReleaseTime(releaseTime);
				content.setShareUrl(shareUrl);
				content.setFree(isFree);
				
				// Adds two breadcrumbs, one for the parent column and one for the column, with 2
				// and 4 as their second argument.
				content.addCrumb(parentColumnName, 2);
				content.addCrumb(columnName, 4);

				if (contentType != 1) { // 非画报
					
					// Reads the same "text" key that was read earlier as a string, this time as an
					// object. For contentType 1 only the string form is kept.
					JSONObject tObj = obj.getJSONObject("text");
					// 视频基本信息
					String type = tObj.getString("type");
					String year = tObj.getString("year");
					String director = tObj.getString("director");
					String actor = tObj.getString("actor");
					String area = tObj.getString("area");
					
					String total = tObj.getString("total");
					
					
					// The key "showTime" feeds setBroadcastTime. "total" and "updateNumber" come
					// from this nested object, not from the top level.
					String broadcastTime = tObj.getString("showTime");
					
					String updateNumber=tObj.getString("updateNumber");
					
					String desc = tObj.getString("description");
					
					content.setType(type);
					content.setYear(year);
					content.setDirector(director);
					content.setActor(actor);
					content.setArea(area);
					
					content.setBroadcastTime(broadcastTime);
					
					content.setTotal(total);
					content.setUpdateNumber(updateNumber);
					
					content.setDesc(desc);
				}
				
				// 专题信息
				JSONArray specialArray = obj.getJSONArray("special");
				// The list is attached to the content before it is filled. A failure midway leaves
				// a partly filled special list on a caller-supplied Content, even though null is
				// returned.
				if (!isEmptyJSONArray(specialArray)) {
					List<Content> specialList = new ArrayList<Content>();
					content.setSpecialList(specialList);
					for (int j = 0; j < specialArray.length(); j++) {
						JSONObject jObj = specialArray.getJSONObject(j);
						int id = jObj.getInt("contentid");
						int trueId=jObj.getInt("trueContentid");
						String title = jObj.getString("contentTitle");
						String subTitle = jObj.getString("subTitle");
						String img = jObj.getString("imgUrl");
						String updateNumber=jObj.getString("updateNumber");
						
						Content contentChild = new Content();
						contentChild.setId(id);
						contentChild.setTrueId(trueId);
						contentChild.setTitle(title);
						contentChild.setSubtitle(subTitle);
						contentChild.setImg(img);
						contentChild.setUpdateNumber(updateNumber);
						specialList.add(contentChild);
					} 
				}
				
				// 配置视频地址 与直播流相同
				JSONArray streamsArray = obj.getJSONArray("playInfo");
				if (!isEmptyJSONArray(streamsArray)) {
					List<Segment> segments = new ArrayList<Segment>();
					for (int j = 0; j < streamsArray.length(); j++) {
						JSONObject jObj = streamsArray.getJSONObject(j);
						String title = jObj.getString("title");
						String url = jObj.getString("playUrl");
						
						Segment segment = new Segment();
						segment.setTitle(title);
						segment.setPlayUrl(url);
						// Each Segment points back to the content being filled, so playback code
						// can reach the parent content from any segment.
						segment.setContent(content);
						segments.add(segment);
					}
					
					content.setSegments(segments);
				}
				
				// 评测
				JSONArray reviewArray = obj.getJSONArray("review");
				// Review entries use the same six fields as the special entries and become
				// lightweight child Content objects.
				if (!isEmptyJSONArray(reviewArray)) {
					List<Content> reviewList = new ArrayList<Content>();
					content.setReviewList(reviewList);
					for (int j = 0; j < reviewArray.length(); j++) {
						JSONObject jObj = reviewArray.getJSONObject(j);
						int id = jObj.getInt("contentid");
						int trueId=jObj.getInt("trueContentid");
						String title = jObj.getString("contentTitle");
						String subTitle = jObj.getString("subTitle");
						String img = jObj.getString("imgUrl");
						String updateNumber=jObj.getString("updateNumber");
						
						Content contentChild = new Content();
						contentChild.setId(id);
						contentChild.setTrueId(trueId);
						contentChild.setTitle(title);
						contentChild.setSubtitle(subTitle);
						contentChild.setImg(img);
						contentChild.setUpdateNumber(updateNumber);
						reviewList.add(contentChild);
					} 
				}
				
				// "like" entries use the same item format as the special and review sections, and
				// their list is attached before it is filled in the same way.
				JSONArray likeArray = obj.getJSONArray("like");
				if (!isEmptyJSONArray(likeArray)) {
					List<Content> likeList = new ArrayList<Content>();
					content.setLikeList(likeList);
					for (int j = 0; j < likeArray.length(); j++) {
						JSONObject jObj = likeArray.getJSONObject(j);
						int id = jObj.getInt("contentid");
						int trueId=jObj.getInt("trueContentid");
						String title = jObj.getString("contentTitle");
						String subTitle = jObj.getString("subTitle");
						String img = jObj.getString("imgUrl");
						
						String updateNumber=jObj.getString("updateNumber");
						
						Content contentChild = new Content();
						contentChild.setId(id);
						contentChild.setTrueId(trueId);
						contentChild.setTitle(title);
						contentChild.setSubtitle(subTitle);
						contentChild.setImg(img);
						contentChild.setUpdateNumber(updateNumber);
						likeList.add(contentChild);
					} 
				}

			} catch (Exception e) {
				e.printStackTrace();
				content=null;
			}
			return content;
		}
		
		
		
		
		
		/**
		 * listCommentByContentid 某个电影的评论列表
		 * @param response
		 * @return
		 * @throws JSONException
		 */
		
		public static List<Comment> listCommentByContentid(String response) throws JSONException {
			// Has no catch, so a JSONException propagates. It returns null for an empty response
			// or an empty "list", and otherwise one Comment per entry.
			List<Comment> mListCom = null;
			if (TextUtils.isEmpty(response)) {
				
			} else {
				JSONObject jsonObj = new JSONObject(response);
				JSONArray jsonArr = jsonObj.getJSONArray("list");
				if (!isEmptyJSONArray(jsonArr)) {
					mListCom = new ArrayList<Comment>();
					for (int i = 0; i < jsonArr.length(); i++) {
						JSONObject obj=jsonArr.getJSONObject(i);
						
						Comment mComment=new Comment();
						
						String nick=obj.getString("nickName");
						String url=obj.getString("headImgUrl");
						String text=obj.getString("comment");
						
						String creationTime=obj.getString("creationTime");
						
						mComment.setNickname(nick);
						mComment.setUimg(url);
						mComment.setText(text);
						
						mComment.setTime(creationTime);
						
						mListCom.add(mComment);
					}
				}
			}
			return mListCom;
		}
		
		
		/**
		 * 获取评论list的总条数
		 * @param response
		 * @return
		 * @throws JSONException
		 */
		
		public static int getTotal(String response) throws JSONException{
			// Returns 0 for an empty response and otherwise the "total" field. A parse error
			// propagates to the caller.
			int total=0;
			if(TextUtils.isEmpty(response)){
				return total;
			}else{
				JSONObject obj = new JSONObject(response);
				total=obj.getInt("total");
			}
			return total;
			
		}
		
		
		/**
		 * 根据节目单获取回看url
		 * @param response
		 * @return
		 * @throws JSONException
		 */
		
		public static String getScheduleVodUrl(String response)throws JSONException{
			// Returns "" rather than null for an empty response, and otherwise the "playUrl"
			// field. A parse error propagates.
			String playUrl="";
			if (TextUtils.isEmpty(response)) {

			} else {
				JSONObject obj = new JSONObject(response);
				playUrl=obj.getString("playUrl");
			}
			return playUrl;
		}

		
		/**
		 * listContentTag 获取筛选标签列表
		 * @param response
		 * @return
		 * @throws JSONException
		 */
		
		public static List<Content> listContentTag(String response,int tag) throws JSONException {
			// tag values 0 to 7 select which array key to read. For example, tag 2 reads
			// "yearTypeTag" and, because it is not 0, prepends an entry titled 全部 before the
			// server's tags, so three server tags give a list of four. Tag 0 reads "sortTag" and
			// gets no such entry.
			List<Content> mListContent=null;
			if (TextUtils.isEmpty(response)) {
				mListContent=new ArrayList<Content>();
			} else {
				mListContent=new ArrayList<Content>();
				JSONObject 	mJson=new JSONObject(response);
				String hasname="";
				if(tag==0){
					hasname="sortTag";
				}else if(tag==1){
					hasname="areaTag";
				}else if(tag==2){
					hasname="yearTypeTag";
				}else if(tag==3){
					hasname="movieTypeTag";
				}else if(tag==4){
					hasname="movieKindTag";
				}else if(tag==5){
					hasname="TVTypeTag";
				}else if(tag==6){
					hasname="catoonTypeTag";
				}else if(tag==7){
					hasname="newsTypeTag";
				}
				JSONArray jsonArr=mJson.getJSONArray(hasname);
				// The extra entry is added only when the selected array has items, so an empty tag
				// group yields an empty list.
				if(jsonArr.length()>0){
					Content cAll=new Content("全部");
					if(tag!=0){
						mListContent.add(cAll);
					}
					
				}
				
				for(int i=0;i<jsonArr.length();i++){
					
					JSONObject obj = jsonArr.getJSONObject(i);

					Content content = new Content();
					// The key is spelled "tageName". Each tag's "value" is carried in the
					// Content's keyword field.
					content.setTitle(obj.getString("tageName"));
					content.setKeyword(obj.getString("value"));
					mListContent.add(content);
					
				}
			}
			return mListContent;
			
		}
		
		
		
		
		/**
		 * listNotice 获取通知公告
		 * @param response
		 * @return
		 * @throws JSONException
		 */
		
		public static List<Content> listNotice(String response,int memberId,String memberphone,String lasttime) throws JSONException {
			// Notices come from "androidNotices". The caller's member id, phone and lasttime are
			// copied onto every Content, and each is given read state 1. Parse errors propagate.
			List<Content> mListContent=null;
			if (TextUtils.isEmpty(response)) {
				mListContent=new ArrayList<Content>();
			} else {
				mListContent=new ArrayList<Content>();
				JSONObject 	mJson=new JSONObject(response);
				JSONArray jsonArr=mJson.getJSONArray("androidNotices");
				if (!isEmptyJSONArray(jsonArr)) {
					for(int i=0;i<jsonArr.length();i++){
						
						JSONObject obj = jsonArr.getJSONObject(i);

						Content content = new Content();
						content.setId(obj.getInt("noticeId"));
						content.setTitle(obj.getString("title"));
						content.setImg(obj.getString("imgUrl"));
						
						content.setDesc(obj.getString("description"));
						content.setInfo(obj.getString("content"));
						content.setReleaseTime(obj.getString("noticeDate"));
						
						content.setRead_state(1);
						
						
						content.setUserID(memberId);
						
						content.setUserphone(memberphone);
						
						// lasttime is stored through setStartDate on each notice.
						content.setStartDate(lasttime);
						
						
						mListContent.add(content);
						
					}
				}
				
			}
			return mListContent;
			
		}
		
		/**
		 * listActivity 活动列表
		 * @param response
		 * @return
		 * @throws JSONException
		 */
		
		public static List<EventBean> listActivity(String response) throws JSONException {
			// The top level is a bare array. Parse errors propagate. The integer flags
			// isAllowShare and isTransmitToken become true only when equal to 1, so 0 or any other
			// value gives false.
			List<EventBean> mListContent=null;
			if (TextUtils.isEmpty(response)) {
				mListContent=new ArrayList<EventBean>();
			} else {
				mListContent=new ArrayList<EventBean>();
				JSONArray jsonArr=new JSONArray(response);
				for(int i=0;i<jsonArr.length();i++){
					
					JSONObject obj = jsonArr.getJSONObject(i);

					EventBean content = new EventBean();
					content.setActivityName(obj.getString("activityName"));
					content.setActivityimgUrl(obj.getString("imgUrl"));
					content.setStartDate(obj.getString("startDate"));
					content.setEndDate(obj.getString("endDate"));
					
					
					content.setRange(obj.getString("range"));
					
					content.setShareUrl(obj.getString("shareUrl"));
					content.setAllowShare(obj.getInt("isAllowShare")==1);
					content.setTransmitToken(obj.getInt("isTransmitToken")==1);
					
					mListContent.add(content);
					
				}
				
			}
			return mListContent;
			
		}

		
		/**
		 * 间session获取id
		 * @param response
		 * @return
		 */
		public static User getUserByUsessionIdServlet(String response) {
			// Writes into the shared User, as memberLogin does, but reads "userInfo" with
			// different key names (name, mail, mobnum). An empty response returns the instance
			// unchanged.
			User user = null;
			user = User.getInstance();
			if (!TextUtils.isEmpty(response)) {
				try {
					JSONObject allObject = new JSONObject(response);
					boolean responses=allObject.getBoolean("success");
					JSONObject memberObject = allObject.getJSONObject("userInfo");
					String username = memberObject.getString("username");
					String nickName = memberObject.getString("name");
					int sex = memberObject.getInt("sex");
					String birthday = memberObject.getString("birthday");
					String email = memberObject
							.getString("mail");
					String mobilephone = memberObject.getString("mobnum");
					
					int resourceId = memberObject.getInt("resourceId");
					String resourceUrl = memberObject.getString("resourceUrl");

					// Every value is read before the first setter, so a failure returns null and
					// leaves the shared User as it was.
					user.setUsername(username);
					user.setUsernikename(nickName);
					user.setPhone(mobilephone);
					user.setEmail(email);
					user.setResourceId(resourceId);
					user.setPhotoUrl(resourceUrl);
				
					// As in memberLogin, only codes 1 and 2 change the gender. Any other code
					// keeps the stored label.
					if (sex == 1) {
						user.setGender("男神");
					} else if (sex == 2) {
						user.setGender("女神");
					}
					
					user.setBirthday(birthday);
					
					user.setSuccess(responses);
				} catch (Exception e) {
					e.printStackTrace();
					user = null;
				}
			}
			return user;
		}
		
		
		
		/**
		 * 解析直播之类内容的获取用于播放分屏的频道id以及其他相关的
		 * @param response
		 * @return
		 * @throws JSONException
		 */
		public static  Program getContentLiveProgramId(String response)throws JSONException{
			// Returns null for an empty response. Every type stores contentType and liveId as the
			// channel type and channel id. Type 7 also reads a recorded program's id, date, start,
			// end and liveOnTime, the last stored as the duration. Errors propagate.
			Program program=null;
			if(TextUtils.isEmpty(response)){
				return program;
			}else{
				program=new Program();
				JSONObject obj = new JSONObject(response);
				
				int contentType=obj.getInt("contentType");
				int contentid = obj.getInt("liveId");
				
				if(contentType==7){
					String recordProgramId=obj.getString("recordProgramId");
					String date=obj.getString("date");
					String startTime=obj.getString("startTime");
					String endTime=obj.getString("endTime");
					String liveOnTime=obj.getString("liveOnTime");
					program.setProgramId(recordProgramId);
					program.setProgramDate(date);
					program.setStartTime(startTime);
					program.setEndTime(endTime);
					program.setDuration(liveOnTime);
				}
				program.setChannel_type_live(contentType);
				program.setChannelId(contentid);
				
			}
			return program;
		}
		
		/**
		 * Returns null for an empty response or an empty array. Each product is added to the list
		 * before its pictures and packages are parsed, and each PPackage before its fields are
		 * set. Nothing is caught, so a failure propagates and no list reaches the caller.
		 */
		public static ArrayList<PProduct> listVodPackageByContentid(String response) throws JSONException{
			ArrayList<PProduct> products= null;
			if (TextUtils.isEmpty(response)) {
				products= null;
			}
			else {
				JSONArray rootArray = new JSONArray(response);
				if (isEmptyJSONArray(rootArray)) {
					products= null;
				}else{
					products= new ArrayList<PProduct>();
					int size = rootArray.length();
					for (int i = 0; i < size; i++) {
						JSONObject productJO = rootArray.getJSONObject(i);
						int id = productJO.getInt("productId");
						String name = productJO.getString("productName");
						String desc = productJO.getString("description");
						String franchiseAgreementUrl = productJO.getString("franchiseAgreementUrl");
						String iconUrl = productJO.getString("iconUrl");
						PProduct product = new PProduct();
						product.setId(id);
						product.setName(name);
						product.setDescription(desc);
						product.setProtocolUrl(franchiseAgreementUrl);
						product.setIcon(iconUrl);
						products.add(product);
						
						//封面列表
						JSONArray imgJA = productJO.getJSONArray("pictures");
						// setImgs is called only when "pictures" has entries, so a product without
						// pictures keeps its default image list.
						if (!isEmptyJSONArray(imgJA)) {
							List<String> imgs = new ArrayList<String>();
							int count = imgJA.length();
							for (int j = 0; j < count; j++) {
								String imgUrl = imgJA.getString(j);
								imgs.add(imgUrl);
							}
							product.setImgs(imgs);
						}
						
						//套餐列表
						JSONArray packageJA = productJO.getJSONArray("listPackage");
						// The package list is attached to the product before it is filled. An
						// empty "listPackage" leaves the product's packages unset.
						if (!isEmptyJSONArray(packageJA)) {
							List<PPackage> packages = new ArrayList<PPackage>();
							product.setPackages(packages);
							int count = packageJA.length();
							for (int j = 0; j < count; j++) {
								JSONObject obj = packageJA.getJSONObject(j);
								int pkgId = obj.getInt("pkgId");
								String packagename = obj.getString("packagename");
								String code = obj.getString("code");								
								double originalPrice = obj.getDouble("originalPrice");
								double currentPrice = obj.getDouble("currentPrice");
								int type = obj.getInt("type");								
								String payType  = obj.getString("payType");
								String startDate = obj.getString("startDate");
								String endDate = obj.getString("endDate");
								String description = obj.getString("description");
								
								String discountAliPay =obj.getString("discountAliPay");
								String discountHuaFei =obj.getString("discountHuaFei");
								String discountUnionPay =obj.getString("discountUnionPay");
								String discountWeiXin =obj.getString("discountWeiXin");
								
								String truePriceWeixin =obj.getString("truePriceWeixin");
								String truePriceAlipay =obj.getString("truePriceAlipay");	
								String validTime =obj.getString("validTime");

								PPackage p = new PPackage();
								packages.add(p);
								p.setId(pkgId);
								p.setName(packagename);
								p.setCode(code);
								p.setOriginalPrice(originalPrice);
								p.setPrice(currentPrice);
								p.setType(type);
								p.setStartDate(startDate);
								p.setEndDate(endDate);
								p.setDescription(description);
								
								p.setDiscountAliPay(discountAliPay);
								p.setDiscountHuaFei(discountHuaFei);
								p.setDiscountUnionPay(discountUnionPay);
								p.setDiscountWeiXin(discountWeiXin);
								
								p.setTruePriceAlipay(truePriceAlipay);
								p.setTruePriceWeixin(truePriceWeixin);
								p.setValidTime(validTime);
								
								// Each package keeps a back reference to its product, so a
								// selected package can reach the product's name and protocol URL.
								p.setProduct(product);
								
								parsePayType(p,payType);
								
								
							}
						}

					}
				}
			}
			
			return products;
		}
		
		public static ArrayList<PProduct> listLivePackageByChannelid(String response) throws JSONException{
			// Delegates entirely, so the live package response must have the same array format as
			// the VOD one.
			return listVodPackageByContentid(response);
		}
		
		public static ArrayList<PProduct> listAllPruductAndPackage(String response) throws JSONException{
			// Delegates entirely to the same product and package parser.
			return listVodPackageByContentid(response);
		}
		
		//订单列表
		public static List<Order> listOrderByMemberId(String result){
			// Returns null unless "result" equals 1, when "orderForms" is empty, and when an
			// exception occurs before the list exists. A failure after that returns the orders
			// parsed so far.
			List<Order> orderList =null;
			try {
				JSONObject rootJO = new JSONObject(result);
				if (rootJO.getInt("result")!=1) {
					return null;
				}
				JSONArray da = rootJO.getJSONArray("orderForms");
				if (!isEmptyJSONArray(da)) {
					orderList = new ArrayList<Order>();
					for (int i = 0; i < da.length(); i++) {
						JSONObject data = da.getJSONObject(i);
						Order o = new Order();
						o.setOrderId(data.getString("orderId"));
						o.setName(data.getString("packagename"));
						o.setBuyTime(data.getString("buyTime"));
						o.setBuyPrice(data.getString("buyPrice"));
						orderList.add(o);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return orderList;
		}
		
		
		/**
		 * Returns null when "result" is not 1 or when an exception occurs before the Order is
		 * created. A failure after creation returns a partly filled Order. The integer pay type is
		 * mapped through PayType.valueOf.
		 */
		public static Order getOrderById(String result){
			Order order =null;
			try {
				JSONObject rootJO = new JSONObject(result);
				if (rootJO.getInt("result")!=1) {
					return null;
				}
				JSONObject data = rootJO.getJSONObject("data");
				
				order = new Order();
				order.setOrderNo(data.getString("orderNo"));
				order.setName(data.getString("packageName"));
				order.setValidTime(data.getString("endDate"));
				order.setBuyTime(data.getString("buyTime"));
				order.setBuyPrice(data.getString("buyPrice"));
				order.setPayType(PayType.valueOf(data.getInt("payType")));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return order;
		}
		
		
		/**
		 * 解析逗号分隔的支付方式
		 */
		private static void parsePayType(PPackage p,String payType){
			// A null package or empty text does nothing. For example, "1,3" splits into "1" and
			// "3" and adds pay types 1 then 3, and "2" adds 2. In "1,x" the piece "x" is logged
			// and skipped while 1 is still added. Pieces are not trimmed, so " 3" in "1, 3" fails
			// to parse and is skipped.
			if (p==null||TextUtils.isEmpty(payType)) {
				
			}else{
				// The comma test only chooses between splitting and a direct parse. Both paths use
				// the same per-value NumberFormatException handling.
				if (payType.indexOf(",")!=-1) {
					String[] playTypeArray = payType.split(",");
					for (int x = 0,m = playTypeArray.length; x < m; x++) {
						try {
							int payTypeInt = Integer.parseInt(playTypeArray[x]);
							p.addPayType(payTypeInt);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}	
				}else{
					try {
						int payTypeInt = Integer.parseInt(payType);
						p.addPayType(payTypeInt);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		
		
		//搜藏列表
		public static ArrayList<Content> listContentCollectionByMemberId(String response) throws JSONException{
			// Reads "contentCollectionList". Each Content keeps the collection record id
			// separately from its content id. An empty response gives an empty list and parse
			// errors propagate.
			ArrayList<Content> mListContent=null;
			if (TextUtils.isEmpty(response)) {
				mListContent=new ArrayList<Content>();
			} else {
				mListContent=new ArrayList<Content>();
				
				JSONObject 	mJson=new JSONObject(response);
				
				JSONArray jsonArr=mJson.getJSONArray("contentCollectionList");
				
				if (!isEmptyJSONArray(jsonArr)) {
					for(int i=0;i<jsonArr.length();i++){
						JSONObject obj = jsonArr.getJSONObject(i);
						Content content = new Content();
						
						content.setId(obj.getInt("contentId"));
						
						content.setContentCollectionId(obj.getInt("contentCollectionId"));
						
						content.setImg(obj.getString("contentPicUrl"));
						content.setTitle(obj.getString("contentName"));
						
						content.setCollectTime(obj.getString("collectTime"));
						
						mListContent.add(content);
					}
				}
				
			}
			return mListContent;
			
		}
		
		
		
		/**
		 * 解析收藏操作的结果
		 * @param response
		 * @return
		 */
		public static Result collectRelative(String response) {
			// Returns null for an empty response. Otherwise it returns a Result whose status is
			// the "result" text, or a blank Result if parsing fails.
			Result result = null;
			if (TextUtils.isEmpty(response)) {
			} else {
				result = new Result();
				try {
					
					JSONObject object = new JSONObject(response);
					result.setStatus(object.getString("result"));
				} catch (JSONException e) {
					e.printStackTrace();
					result = new Result();
				}
			}
			return result;
		}
		
		
		/**
		 * Returns null for an empty response or any failure, because the PlayPower is created only
		 * after every read. The integer flags isBindProduct and isBindSingleProduct count as true
		 * only when equal to 1.
		 */
		public static PlayPower contentPlayPower(String response){
			PlayPower pp = null;
			if (TextUtils.isEmpty(response)) {
				return null;
			}
			
			try {
				JSONObject root = new JSONObject(response);
				
				int result = root.getInt("result");
				
				int isBindProduct = root.getInt("isBindProduct");
				int isBindSingleProduct = root.getInt("isBindSingleProduct");
				
				int probationTime = root.getInt("probationTime");
				
				pp = new PlayPower();
				pp.setResult(result);
				pp.setBindProduct(isBindProduct==1);
				pp.setBindSingleProduct(isBindSingleProduct==1);
				pp.setProbationTime(probationTime);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return pp;
		}
		
		/**
		 * Parses exactly as contentPlayPower, with the same keys, flag mapping and null cases.
		 */
		public static PlayPower channelPlayPower(String response){
			PlayPower pp = null;
			if (TextUtils.isEmpty(response)) {
				return null;
			}
			
			try {
				JSONObject root = new JSONObject(response);
				
				int result = root.getInt("result");
				
				int isBindProduct = root.getInt("isBindProduct");
				int isBindSingleProduct = root.getInt("isBindSingleProduct");
				
				int probationTime = root.getInt("probationTime");
				
				pp = new PlayPower();
				pp.setResult(result);
				pp.setBindProduct(isBindProduct==1);
				pp.setBindSingleProduct(isBindSingleProduct==1);
				pp.setProbationTime(probationTime);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return pp;
		}
		
		/**
		 * Returns null for an empty response, when "id" is 0 or negative, or on any failure. The
		 * object is built only after every field is read, so a failure never yields a half-filled
		 * product.
		 */
		public static SingleProduct findSingleProductByNodeId(String response){
			SingleProduct singleProduct = null;
			if (TextUtils.isEmpty(response)) {
				return null;
			}
			
			try {
				JSONObject root = new JSONObject(response);
				int id = root.getInt("id");
				if(id <= 0){
					return null;
				}
				String name = root.getString("name");
				double price = root.getDouble("price");
				String validTime = root.getString("validTime");
				
				int probation = root.getInt("probation");

				String description = root.getString("description");
				
				String franchiseAgreementUrl = root.getString("franchiseAgreementUrl");
				
				String discountAliPay = root.getString("discountAliPay");
				String discountHuaFei = root.getString("discountHuaFei");
				String discountUnionPay = root.getString("discountUnionPay");
				String discountWeiXin = root.getString("discountWeiXin");
				
				String truePriceWeixin = root.getString("truePriceWeixin");
				String truePriceAlipay = root.getString("truePriceAlipay");
				
				singleProduct = new SingleProduct();
				singleProduct.setId(id);
				singleProduct.setName(name);
				singleProduct.setPrice(price);
				singleProduct.setValidTime(validTime);
				
				singleProduct.setProbation(probation);
				singleProduct.setDescription(description);
				singleProduct.setFranchiseAgreementUrl(franchiseAgreementUrl);;
				
				singleProduct.setDiscountAliPay(discountAliPay);
				singleProduct.setDiscountHuaFei(discountHuaFei);
				
				singleProduct.setDiscountUnionPay(discountUnionPay);
				singleProduct.setDiscountWeiXin(discountWeiXin);
				
				singleProduct.setTruePriceAlipay(truePriceAlipay);
				singleProduct.setTruePriceWeixin(truePriceWeixin);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return singleProduct;
		}
		
		/**
		 * Returns null for an empty response or an empty "data" array. A failure midway returns
		 * the products parsed so far, because each one is appended inside the try.
		 */
		public static List<SingleProduct> listSingleProductByMemberId(String response){
			List<SingleProduct> singleProducts = null;
			if(TextUtils.isEmpty(response)){
				return null;
			}
			
			try {
				JSONArray dataJA = new JSONObject(response).getJSONArray("data");
				if(isEmptyJSONArray(dataJA)){
					return null;
				}
				singleProducts = new ArrayList<SingleProduct>();
				for(int i=0,size=dataJA.length();i<size;i++){
					JSONObject obj = dataJA.getJSONObject(i);
					int id = obj.getInt("id");
					String name = obj.getString("name");
					String type = obj.getString("type");
					int status = obj.getInt("status");
					int nodeId = obj.getInt("nodeId");
					String validTime = obj.getString("validTime");
					
					SingleProduct product = new SingleProduct();
					product.setId(id);
					product.setName(name);
					product.setValidTime(validTime);
					product.setStatus(status);
					product.setType(type);
					product.setNodeId(nodeId);
					
					singleProducts.add(product);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			return singleProducts;
		}
		
		/**
		 * Always returns a non-null Order. It sets result and orderId, then a PayReq from the
		 * payment fields, then the order info from "appOrderInfo". Fields are set in this order,
		 * so a failure keeps what came before. For example, if reading "sign" throws, result and
		 * orderId are kept but no PayReq or order info is set.
		 */
		public static Order addOrder(String result){
			Order order = new Order();
			try {
				JSONObject jo = new JSONObject(result);
				int result1 = jo.getInt("result");
				String orderId = jo.getString("orderId");
				
				order.setResult(result1);
				order.setOrderId(orderId);
				
				PayReq payReq=new PayReq();
				payReq.appId = jo.getString("appid");
				payReq.nonceStr = jo.getString("noncestr");
				payReq.packageValue = jo.getString("package");
				payReq.partnerId =jo.getString("partnerid");
				payReq.prepayId= jo.getString("prepayid");
				payReq.sign= jo.getString("sign");
				payReq.timeStamp= jo.getString("timestamp");
				// The order id travels in the request's extData field alongside the payment fields
				// read above.
				payReq.extData=orderId;
				order.setPayReq(payReq);
				
				order.setAlipayOrderInfo(jo.getString("appOrderInfo"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return order;
		}
		
		/**
		 * Works like addOrder without the PayReq part: it sets result, orderId and the
		 * "appOrderInfo" string. It returns a non-null Order even when parsing fails.
		 */
		public static Order addOrderForAlipay(String result){
			Order order = new Order();
			try {
				JSONObject jo = new JSONObject(result);
				int result1 = jo.getInt("result");
				String orderId = jo.getString("orderId");
				
				order.setResult(result1);
				order.setOrderId(orderId);
				
				order.setAlipayOrderInfo(jo.getString("appOrderInfo"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return order;
		}
		
}
